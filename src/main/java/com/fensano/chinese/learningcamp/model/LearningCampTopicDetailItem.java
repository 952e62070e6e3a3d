/*
 * Parcelable topic detail that bundles a topic with its participant users and its messages.
 * writeToParcel stores topic, users and msgs in that order, the parcel constructor reads them back
 * in the same order, and CREATOR delegates to that constructor.
 */
package com.fensano.chinese.learningcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LearningCampTopicDetailItem implements Parcelable {

    /**
     * Raw Creator whose overrides call typed helpers to build one item or an array of nulls.
     */
    public static final Parcelable.Creator<LearningCampTopicDetailItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createDetailItem(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createDetailItemArray(size);
        }

        public LearningCampTopicDetailItem createDetailItem(Parcel parcel) {
            return new LearningCampTopicDetailItem(parcel);
        }

        public LearningCampTopicDetailItem[] createDetailItemArray(int size) {
            return new LearningCampTopicDetailItem[size];
        }
    };

    private LearningCampTopicItem topic;
    private List<LearningCampTopicDetailUserItem> users;
    private List<LearningCampTopicDetailMsgItem> msgs;

    public LearningCampTopicDetailItem() {
    }

    protected LearningCampTopicDetailItem(Parcel in) {
        // The topic needs its class loader because writeParcelable records its class; the typed
        // lists are rebuilt through each item type's CREATOR.
        topic = in.readParcelable(LearningCampTopicItem.class.getClassLoader());
        users = in.createTypedArrayList(LearningCampTopicDetailUserItem.CREATOR);
        msgs = in.createTypedArrayList(LearningCampTopicDetailMsgItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Flags are passed on to the nested topic; a null topic or list is written as null and
        // read back as null.
        parcel.writeParcelable(topic, flags);
        parcel.writeTypedList(users);
        parcel.writeTypedList(msgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LearningCampTopicItem getTopic() {
        return topic;
    }

    public void setTopic(LearningCampTopicItem topic) {
        this.topic = topic;
    }

    public List<LearningCampTopicDetailUserItem> getUsers() {
        return users;
    }

    public void setUsers(List<LearningCampTopicDetailUserItem> users) {
        this.users = users;
    }

    public List<LearningCampTopicDetailMsgItem> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<LearningCampTopicDetailMsgItem> msgs) {
        this.msgs = msgs;
    }
}
