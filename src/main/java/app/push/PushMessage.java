/*
 * Plain data holder whose public fields Gson maps to and from JSON by name. MessageDb stores the
 * whole object that way, so a renamed field no longer reads back from rows already saved.
 */
package app.push;

/**
 * One push or pull message as parseMessage reads it; intentUri is filled before it is stored.
 */
public class PushMessage {
    public int pubId;
    public int msgType;
    public int trigCondition;
    public String packNames;
    public int kbActive;
    public int network;
    public String startTime;
    public String endTime;
    public int trigDelay;
    public int isPull;
    public String title;
    public String subTitle;
    public String icon;
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String img5;
    public int remindShock;
    public int remindRing;
    public int force;
    public String newsType;
    public int newsId;
    public int targetType;
    public String targetValue;
    public String themeKey;
    public int count;
    public String position;
    public int contentCount;
    public int builtinType;
    /**
     * A nested object, written and read inside the same JSON.
     */
    public RedDotInfo redDots;
    public String intentUri;
}
