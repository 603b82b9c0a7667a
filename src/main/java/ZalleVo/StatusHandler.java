/*
 * Callback interface with one method per kind of event: session info, counts, field info, ranges,
 * status, authentication data, text, binary field data and messages.
 */
package ZalleVo;

public interface StatusHandler {

    void onSessionInfo(String key, boolean field, long affectedRows, String insertId);

    void onCount(int count);

    void onFieldInfo(int index, String field, String type);

    void onRange(int index, long start, long end, int charSetIndex);

    void onStatus(int reply);

    void onAuthData(byte[] token, String name, String data, String method, boolean[] zeroDelimited);

    void onText(String text);

    void onBinary(int fieldno, long recordno, int length, byte[] field);

    void onMessage(int severe, String text);
}
