/*
 * Plain holder for a visitor's key, mobile number, message status, comment date and SMS text, plus
 * string constants that name a table and its columns. The constructor sets all fields together,
 * and after that only the setters change them; nothing here converts to or from the database.
 */
package com.ralderio.evh.model;

public class VisitorWhatsappMsgStatus {
    public static final String VISITOR_WA_STATUS_TABLE="visitorwhatsappstatusTable";
    public static final String VISITOR_KEY="Visitorkey";
    public static final String VISITOR_COMMENT_DATE="visitorcommentdate";
    public static final String VISITOR_MOBILE_NO = "visitormobileno";
    public static final String VISITOR_SMS_STATUS = "visitorsmsstatus";
    public static final String VISITOR_WA_STATUS = "visitorwhatsappstatus";

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without going through the getters.
     */
    String visitorKey;
    String visitorMobile;
    String visitorMsgStatus;
    String visitorCommentDate;
    String visitorsms;

    public VisitorWhatsappMsgStatus(String visitorKey, String visitorMobile, String visitorMsgStatus, String visitorCommentDate,String visitorsms) {
        this.visitorKey = visitorKey;
        this.visitorMobile = visitorMobile;
        this.visitorMsgStatus = visitorMsgStatus;
        this.visitorCommentDate = visitorCommentDate;
        this.visitorsms = visitorsms;
    }

    public String getVisitorsms() {
        return visitorsms;
    }

    public void setVisitorsms(String visitorsms) {
        this.visitorsms = visitorsms;
    }

    public String getVisitorKey() {
        return visitorKey;
    }

    public void setVisitorKey(String visitorKey) {
        this.visitorKey = visitorKey;
    }

    public String getVisitorMobile() {
        return visitorMobile;
    }

    public void setVisitorMobile(String visitorMobile) {
        this.visitorMobile = visitorMobile;
    }

    public String getVisitorMsgStatus() {
        return visitorMsgStatus;
    }

    public void setVisitorMsgStatus(String visitorMsgStatus) {
        this.visitorMsgStatus = visitorMsgStatus;
    }

    public String getVisitorCommentDate() {
        return visitorCommentDate;
    }

    public void setVisitorCommentDate(String visitorCommentDate) {
        this.visitorCommentDate = visitorCommentDate;
    }

    @Override
    public String toString() {
        return visitorMobile;
    }

    /**
     * Nested annotation used as a constant holder, with SENT as 0 and POSTED as 1, both boxed
     * Integer values.
     */
    public @interface Status {
        Integer SENT = 0;
        Integer POSTED = 1;
    }
}
