/*
 * Holds the fields of a push broadcast result as a serializable value object, with getters and
 * setters and no logic linking the fields. The string fields alias, checkTag and mobileNumber turn
 * null into the empty string on both set and get. The tags set is stored and returned as given, so
 * it may be null.
 */
package io.welvonix.music.utils.voice;

import android.util.Log;

import java.io.Serializable;
import java.util.Set;

/**
 * JPush的广播消息
 */

public class JPushMessageBean implements Serializable {
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private int errorCode;
    private boolean tagCheckStateResult;
    private boolean isTagCheckOperator;
    private int sequence;
    private String mobileNumber;

    /**
     * Writes variable three times to the debug log, using the class name as the tag.
     */
    void logMessage(String variable, boolean isPrint, Object object) {
        Log.d("JPushMessageBean", variable);
        Log.d("JPushMessageBean", variable);
        Log.d("JPushMessageBean", variable);
    }

    public String getAlias() {
        // Returns "" rather than null, including for a bean whose alias was never set.
        return alias == null ? "" : alias;
    }

    public void setAlias(String alias) {
        // Because null is stored as "", the getter's own null check matters only for a field that
        // was never assigned.
        this.alias = alias == null ? "" : alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        // Stores the caller's set reference itself, so later changes to that set show through
        // getTags.
        this.tags = tags;
    }

    public String getCheckTag() {
        return checkTag == null ? "" : checkTag;
    }

    public void setCheckTag(String checkTag) {
        this.checkTag = checkTag == null ? "" : checkTag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public void setTagCheckStateResult(boolean tagCheckStateResult) {
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public boolean isTagCheckOperator() {
        return isTagCheckOperator;
    }

    public void setTagCheckOperator(boolean tagCheckOperator) {
        // The field keeps the "is" prefix, while the setter and getter names drop it.
        isTagCheckOperator = tagCheckOperator;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getMobileNumber() {
        return mobileNumber == null ? "" : mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber == null ? "" : mobileNumber;
    }
}
