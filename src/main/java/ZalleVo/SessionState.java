/*
 * Holds a status code and a payload. readFrom fills both between beginRead and endRead, reading
 * the status first.
 */
package ZalleVo;

class SessionState {
    public int status;
    Payload payload;

    public SessionState() {
        this.status = 0;
        this.payload = new Payload();
    }

    public void readFrom(StreamReader reader){
        reader.beginRead();
        this.status = reader.readInt();
        this.payload.readFrom(reader);
        reader.endRead();
    }

}
