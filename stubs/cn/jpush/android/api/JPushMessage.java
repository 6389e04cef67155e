/* Stand-in for JPush's JPushMessage: the answer to an alias or tag request, keyed by its sequence. */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

public class JPushMessage implements Serializable {
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private int errorCode;
    private boolean tagCheckStateResult;
    private int sequence;

    public String getAlias() { return alias; }

    public void setAlias(String alias) { this.alias = alias; }

    public Set<String> getTags() { return tags; }

    public void setTags(Set<String> tags) { this.tags = tags; }

    public String getCheckTag() { return checkTag; }

    public void setCheckTag(String checkTag) { this.checkTag = checkTag; }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public boolean getTagCheckStateResult() { return tagCheckStateResult; }

    public void setTagCheckStateResult(boolean tagCheckStateResult) { this.tagCheckStateResult = tagCheckStateResult; }

    public int getSequence() { return sequence; }

    public void setSequence(int sequence) { this.sequence = sequence; }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', tags=" + tags + ", checkTag='" + checkTag + "', errorCode="
                + errorCode + ", tagCheckStateResult=" + tagCheckStateResult + ", sequence=" + sequence + "}";
    }
}
