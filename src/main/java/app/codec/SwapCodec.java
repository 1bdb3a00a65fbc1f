package app.codec;

/**
 * Swaps adjacent byte pairs. Example: 10 bytes, seed 0, flex 0 gives range 5 and threshold 14 + 5
 * = 19, so all five pairs at 0..8 are swapped.
 */
public class SwapCodec {

    public static String text;

    /**
     * To swap a and a+1 bytes.
     *
     * @param raw
     *            Input byte array.
     * @return Output byte array.
     */
    public static byte[] swapBytePairs(byte[] raw, int seed, int flex) {
        // Null or empty input returns null rather than an empty array.
        if (null == raw || 0 == raw.length) {
            return null;
        }

        // Swap a-th byte with a+1 byte up to the margin, copy the pairs after it

        byte[] out = new byte[raw.length];
        byte a = 0;

        int range = 0;
        if (seed > 0) {
            range = Math.min(raw.length / seed, raw.length / 2);
        } else {
            range = raw.length / 2;

        }

        for (int i = 0; i < (range) * 2; i += 2) {
            // Swapping stops after index 2 * flex + range (14 + range when flex is not positive).
            // Example: flex 3 with range 5 swaps while i is at most 11.
            int margin = flex > 0 ? 2 * flex : 14;
            if(i <= margin + range){
                a = raw[i + 1];
                out[i] = a;
                a = raw[i];
                out[i + 1] = a;
            } else {
                out[i] = raw[i];
                out[i + 1] = raw[i + 1];
            }
        }

        // Copy the last byte if length is odd
        if (1 == raw.length % 2) {
            a = raw[raw.length - 1];
            out[raw.length - 1] = a;
        }
        return out;
    }
}
