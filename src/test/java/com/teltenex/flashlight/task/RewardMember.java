package com.teltenex.flashlight.task;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.callback.AccountInfoCallback;
import server.MemberServer;
import testing.Await;

/** A member of the stand-in member server, logged in on the app as the login screens would leave it. */
final class RewardMember {
    final MemberServer server;
    final MemberServer.Member member;

    private RewardMember(MemberServer server, MemberServer.Member member) {
        this.server = server;
        this.member = member;
    }

    static RewardMember loggedIn(int score) throws Exception {
        MemberServer server = MemberServer.startShared();
        MemberServer.Member member = server.newMember();
        member.token = "token-" + member.id;
        member.info.put("totalScore", score);
        AccountInfo info = new AccountInfo();
        info.setAccessToken(member.token);
        info.setMemberId(String.valueOf(member.id));
        info.setMemberName("m" + member.id);
        info.setNickname("豆豆" + member.id);
        AccountManager accounts = new AccountManager(context());
        accounts.saveAccount(info);
        // the login screens end by reading the member back, points included
        AtomicBoolean read = new AtomicBoolean();
        accounts.fetchAccountInfo(new AccountInfoCallback() {
            @Override
            public void onSuccess(AccountInfo account) {
                read.set(true);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onUnauthorized() {
            }
        });
        Await.until(read::get);
        return new RewardMember(server, member);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    int score() {
        return ((Number) member.info.get("totalScore")).intValue();
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> records() {
        return (List<Map<String, Object>>) member.info.get("scoreRecords");
    }
}
