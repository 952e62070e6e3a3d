package com.fensano.chinese.me.clazz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.fensano.chinese.R;
import com.fensano.chinese.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Classes from the profile's logged-in row: the teacher manages them, a student leaves and joins. */
public class ClazzManagementTest extends ClazzHostTest {

    @Test
    public void teacherCreatesEditsAndDissolvesClasses() throws Exception {
        login("wangli@school.example", "wangli123");
        MainActivity main = openTab(4);
        assertTrue(show("profile", main).containsAll(Arrays.asList("签到", "班级", "书城", "积分商城")));
        // the row's other entries open their screens
        String[][] entries = {{"签到", "com.fensano.chinese.point.SignActivity"},
                {"书城", "com.fensano.chinese.mall.MallBookListActivity"}, {"积分商城", "com.fensano.chinese.point.MallActivity"}};
        for (String[] entry : entries) {
            tap(main.findViewById(R.id.fragment_container), entry[0]);
            assertEquals(entry[1], org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(main.findViewById(R.id.fragment_container), "班级");
        ClazzManagementActivity management = next(main);
        assertTrue(show("classes", management).containsAll(Arrays.asList("一年级一班", "班级号：100001", "+2")));

        // create a class: an empty name is refused, then the class is made and listed
        management.findViewById(R.id.btn_create).performClick();
        CreateClazzActivity create = next(management);
        ((EditText) create.findViewById(R.id.et_clazz_name)).setText("");
        create.findViewById(R.id.btn_done).performClick();
        assertEquals("班级名称不能为空！", toast());
        ((EditText) create.findViewById(R.id.et_clazz_name)).setText("一年级二班");
        create.findViewById(R.id.btn_done).performClick();
        settle();
        assertEquals("创建成功！", toast());
        org.robolectric.Shadows.shadowOf(management).receiveResult(create.getIntent(), 2, null);
        settle();
        assertTrue(show("classes after create", management).containsAll(Arrays.asList("一年级二班", "班级号：100002")));

        // the class: its details, notice, members and applications
        tap(management.getWindow().getDecorView(), "一年级一班");
        ClazzInfoActivity info = next(management);
        List<String> texts = show("class", info);
        assertTrue(texts.containsAll(Arrays.asList("一年级一班", "班级号：100001", "2", "本周五上午开家长会，请通知家长准时参加。")));
        info.findViewById(R.id.ll_clazz_notice).performClick();
        ClazzNoticeActivity notice = next(info);
        ((EditText) notice.findViewById(R.id.et_clazz_notice)).setText("下周一交作业本");
        notice.findViewById(R.id.bt_complete).performClick();
        settle();
        assertEquals("发布成功", toast());
        info.findViewById(R.id.rl_clazz_name).performClick();
        ReviseClazzActivity revise = next(info);
        ((EditText) revise.findViewById(R.id.et_clazz_name)).setText("一年级三班");
        revise.findViewById(R.id.bt_complete).performClick();
        settle();
        assertEquals("修改成功", toast());
        info.findViewById(R.id.rl_clazz_members).performClick();
        ClazzMembersActivity members = next(info);
        assertTrue(show("members", members).containsAll(Arrays.asList("李小明", "王小红")));

        // the applications to join: approving one makes the student a member
        tap(management.getWindow().getDecorView(), "+2");
        ApplyStudentActivity applies = next(management);
        assertTrue(show("applications", applies).containsAll(Arrays.asList("张小华", "赵小刚")));
        tap(applies.getWindow().getDecorView(), "同意");
        settle();
        assertEquals("审批成功！", toast());
        assertTrue(requested("checkInClazz {applyId=1004, applyUserId=100001, applyState=2"));
        // refusing the other takes it off the list
        tap(applies.getWindow().getDecorView(), "拒绝");
        settle();
        assertFalse(show("applications", applies).contains("赵小刚"));

        // the invitation: to WeChat (first not installed, then installed) and QQ, then copying it
        info.findViewById(R.id.bt_invitation).performClick();
        settle();
        View invitation = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(invitation, "微信好友");
        assertEquals(info.getString(R.string.weChatNotInstalled), toast());
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
            installed.packageName = app;
            shadowOf(info.getPackageManager()).installPackage(installed);
        }
        tap(invitation, "微信好友");
        assertEquals(info.getString(R.string.shareSuccess), toast());
        tap(invitation, "QQ");
        assertEquals(info.getString(R.string.shareSuccess), toast());
        tap(invitation, "复制邀请");
        assertEquals("复制成功！", toast());

        // dissolving the class takes it out of the teacher's list
        info.findViewById(R.id.bt_dissolve_clazz).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("解散成功！", toast());
        assertTrue(info.isFinishing());
        assertTrue(requested("exitClazz {clazzId=100001, uid=1001,"));
    }

    @Test
    public void studentLeavesAndJoinsByClassNumber() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        MainActivity main = openTab(4);
        tap(main.findViewById(R.id.fragment_container), "班级");
        ClazzManagementActivity management = next(main);
        assertTrue(show("my class", management).containsAll(Arrays.asList("我的班级", "姓名  李小明", "一年级一班")));

        // leaving the class
        tap(management.getWindow().getDecorView(), "一年级一班");
        ClazzInfoActivity info = next(management);
        info.findViewById(R.id.bt_dissolve_clazz).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("退出成功！", toast());
        org.robolectric.Shadows.shadowOf(management).receiveResult(info.getIntent(), 3, null);
        settle();
        assertTrue(show("no class", management).contains("加入班级"));

        // joining by class number: an empty number is refused, then the student applies
        tap(management.getWindow().getDecorView(), "加入班级");
        settle();
        answerDialog("");
        assertEquals("班级号不能为空！", toast());
        answerDialog("100001");
        ClazzJoinActivity join = next(management);
        assertTrue(show("join", join).containsAll(Arrays.asList("一年级一班", "100001", "一年级语文，每天按时完成作业")));
        join.findViewById(R.id.bt_join_clazz).performClick();
        settle();
        answerDialog("李小明");
        assertEquals("申请成功！", toast());
        assertTrue(requested("clazz/joinClazz {userId=1002, studentName=李小明, clazzNo=100001"));
        assertTrue(show("applied", management).containsAll(Arrays.asList("取消申请", "您已申请班级，正在等待老师审核")));
    }

    @Test
    public void inviteLinkOpensTheJoinScreenWithTheStudentsState() throws Exception {
        login("xiaohong@school.example", "xiaohong123");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://res.host.example//join?className=%25E4%25B8%2580%25E5%25B9%25B4%25E7%25BA%25A7%25E4%25B8%2580%25E7%258F%25AD&classNo=100001"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ClazzJoinActivity.class.getName(), target.activityInfo.name);
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        ClazzJoinActivity join = Robolectric.buildActivity(ClazzJoinActivity.class, link).setup().get();
        settle();
        // xiaohong is in the class already
        assertTrue(show("invite link", join).containsAll(Arrays.asList("一年级一班", "100001", "已有班级，不能加入")));
        assertTrue(requested("getApplyState {userId=1003, clazzId=100001"));
    }
}
