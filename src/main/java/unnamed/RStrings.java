/*
 * Gathers the string resource ids the code uses into one class, each field copying the R.string id
 * of the same name, so code refers to strings through RStrings rather than R. Adding a string
 * needs both the resource and a matching field here.
 */
package unnamed;

/** The string resource ids that the code reads under this name; the numbers are the generated R's. */
public final class RStrings {
    /**
     * Fields are kept in alphabetical order by name, which makes a missing or duplicate entry easy
     * to spot.
     */
    public static final int audio_file_not_exist = R.string.audio_file_not_exist;
    public static final int audio_invalid = R.string.audio_invalid;
    public static final int export_text = R.string.export_text;
    public static final int meeting_record = R.string.meeting_record;
    /**
     * The per_ entries come in _title and _desc pairs that share a prefix, such as
     * per_ast_microphone; a new pair needs both fields.
     */
    public static final int per_ast_microphone_desc = R.string.per_ast_microphone_desc;
    public static final int per_ast_microphone_title = R.string.per_ast_microphone_title;
    public static final int per_ast_sdcard_desc = R.string.per_ast_sdcard_desc;
    public static final int per_ast_sdcard_title = R.string.per_ast_sdcard_title;
    public static final int per_quick_voice_microphone_desc = R.string.per_quick_voice_microphone_desc;
    public static final int per_quick_voice_microphone_title = R.string.per_quick_voice_microphone_title;
    public static final int per_record_microphone_desc = R.string.per_record_microphone_desc;
    public static final int per_record_microphone_title = R.string.per_record_microphone_title;
    public static final int per_record_sdcard_desc = R.string.per_record_sdcard_desc;
    public static final int per_record_sdcard_title = R.string.per_record_sdcard_title;
    public static final int permission_ast_record = R.string.permission_ast_record;
    public static final int permission_person_sdcard = R.string.permission_person_sdcard;
    public static final int permission_read_sdcard = R.string.permission_read_sdcard;
    public static final int permission_request_sdcard = R.string.permission_request_sdcard;
    /**
     * The 24-character limit is named only in this id; the field holds no length value of its own.
     */
    public static final int please_input_a_file_name_not_more_than_24_char = R.string.please_input_a_file_name_not_more_than_24_char;
    public static final int please_input_a_new_file_name = R.string.please_input_a_new_file_name;
    public static final int re_save = R.string.re_save;
    public static final int re_upload = R.string.re_upload;
    public static final int record_audio = R.string.record_audio;
    public static final int record_audio_sdcard = R.string.record_audio_sdcard;
    public static final int sdcard = R.string.sdcard;
    public static final int translate_fail = R.string.translate_fail;
    public static final int translate_ing = R.string.translate_ing;
    public static final int translate_word = R.string.translate_word;
    public static final int upload_ing = R.string.upload_ing;
}
