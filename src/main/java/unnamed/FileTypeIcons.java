/*
 * Holds one fixed int per file-type or interface name, and no two constants share a value. Because
 * they are static final ints with constant initializers, Java compiles their values directly into
 * every class that reads them. A changed value therefore reaches those classes only after they are
 * recompiled.
 */
package unnamed;

public final class FileTypeIcons {

    public static final int zip = 2131624224;
    public static final int wav = 2131624222;
    public static final int xls = 2131624223;
    public static final int gif = 2131624127;
    public static final int png = 2131624213;
    public static final int movie = 2131624207;
    public static final int avi = 2131623955;
    public static final int png_holder = 2131624214;
    public static final int mp3 = 2131624208;
    public static final int flv = 2131624125;
    public static final int documents = 2131624122;
    public static final int doc = 2131624121;
    public static final int attachment = 2131623954;
    public static final int ppt = 2131624215;
    public static final int exe = 2131624124;
    public static final int apk = 2131623936;
    public static final int pdf = 2131624212;
    public static final int folder = 2131624126;
    public static final int empty = 2131624123;
    public static final int delete = 2131624119;
    public static final int jpg = 2131624205;
    public static final int more = 2131624206;
    public static final int password = 2131624211;
    public static final int right = 2131624216;
    public static final int right_arrow = 2131624217;
}
