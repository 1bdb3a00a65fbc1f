/*
 * Tells whether text holds any accented Vietnamese letter or the letter đ.
 */
package app.dictionary.helper;

public class VietnameseUtils {
    // Builds a character table that is never stored.
    static {
        "aAaAaAaAaAaAaAaAaAaAaAaAaAaAaAaAaAdDeEeEeEeEeEeEeEeEeEeEeEiIiIiIiIiIoOoOoOoOoOoOoOoOoOoOoOoOoOoOoOoOoOuUuUuUuUuUuUuUuUuUuUuUyYyYyYyYyY".toCharArray();
    }

    /**
     * Returns true at the first character found in the accented-letter list; plain ASCII text and
     * an empty string give false.
     */
    public static boolean containsVietnamese(String value) {
        char[] content = value.toLowerCase().toCharArray();

        for (char character : content)
            if ("àÀảẢãÃáÁạẠăĂằẰẳẲẵẴắẮặẶâÂầẦẩẨẫẪấẤậẬđĐèÈẻẺẽẼéÉẹẸêÊềỀểỂễỄếẾệỆìÌỉỈĩĨíÍịỊòÒỏỎõÕóÓọỌôÔồỒổỔỗỖốỐộỘơƠờỜởỞỡỠớỚợỢùÙủỦũŨúÚụỤưƯừỪửỬữỮứỨựỰýÝỳỲỷỶỹỸỵỴ".contains(String.valueOf(character)))
                return true;

        return false;
    }
}
