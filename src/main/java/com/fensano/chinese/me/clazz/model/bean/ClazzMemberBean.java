package com.fensano.chinese.me.clazz.model.bean;

import android.support.annotation.NonNull;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

/**
 * One page of class members, parsed by fastjson from the class members reply.
 */
public class ClazzMemberBean {
    private int count;
    private int totalPage;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One member. Members sort by student name in Chinese (pinyin) collation order.
     */
    public static class ListBean implements Comparable<ListBean> {
        private String id;
        private String studentName;
        private String photo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        @Override
        public int compareTo(@NonNull ListBean other) {
            String name = studentName == null ? "" : studentName;
            String otherName = other.studentName == null ? "" : other.studentName;
            return Collator.getInstance(Locale.CHINA).compare(name, otherName);
        }
    }
}
