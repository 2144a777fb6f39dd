package unnamed;

/**
 * Posted by the list's back button: the transcription page to show (position) and the button kind (type).
 */
public class BackEvent {
    public int position;
    public int type;
}
