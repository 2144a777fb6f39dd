package unnamed;

/** The string resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ResString {
    public static final int permission_person_sdcard = R.string.permission_person_sdcard;
    public static final int permission_request_sdcard = R.string.permission_request_sdcard;
    public static final int please_input_a_file_name_not_more_than_24_char = R.string.please_input_a_file_name_not_more_than_24_char;
    public static final int please_input_a_new_file_name = R.string.please_input_a_new_file_name;
    public static final int sdcard = R.string.sdcard;
}
