package com.ralberex.downloader.me.entry;

/**
 * Request and reply of the background net tasks: the message id picks the job, data carries its
 * input or result (a translate entry, an ad or video list, a meaning, a category id), and
 * errorCode tells a failed reply.
 */
public class WebserviceMess {
    public int messId = 0;
    public Object data = null;
    public int errorCode = 0;

    public WebserviceMess() {
        super();
    }

    public int getMessId() {
        return messId;
    }

    public void setMessId(int messId) {
        this.messId = messId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
