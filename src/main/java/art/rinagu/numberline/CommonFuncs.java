/*
 * Holds the preference key strings and a dp-to-pixel helper; dpToPx truncates the product, so 10
 * dp at density 1.5 gives 15 and 3 dp gives 4.
 */
package art.rinagu.numberline;

public class CommonFuncs {
    public static final String USER_SOUND = "user-sound";
    public static final String USER_MUSIC = "user-music";
    public static final String USER_MODE = "user-mode";
    public static final String USER_ACTION = "user-action";
    public static final String USER_UNIQUE_ID = "unique-id";
    public static final String PREF = "art.rinagu.numberline.PREFERENCE_FILE_KEY";

    public static int dpToPx(int dp, float density) {
        return (int) (dp * density);
    }

}
