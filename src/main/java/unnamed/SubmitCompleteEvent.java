package unnamed;

/**
 * Posted when a proofread transcript was submitted.
 */
public class SubmitCompleteEvent {
}
