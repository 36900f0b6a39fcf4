package com.example.rocketgame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.ralrino.module.cdkey.api.CDKeyInfo;
import com.bytedance.ralrino.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ralrino.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ralrino.module.cdkey.api.GMUserInfo;
import com.bytedance.ralrino.module.cdkey.api.ICDKeyService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.module.redpacket.api.IRedPacketService;

import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

/**
 * The "cdkey", "gmgift" and "redpacket" jobs, after "login": a CD key and a GM gift redeemed through
 * getComponent(ICDKeyService), and an invitation code on the clipboard related through IRedPacketService.
 */
public final class CDKeyJob {
    private CDKeyJob() {
    }

    public static void run(String job) throws Exception {
        switch (job) {
            case "cdkey": {
                ICDKeyService service = RocketCn.getInstance().getComponent(ICDKeyService.class);
                ExampleLog.say("cdkey: getComponent(ICDKeyService) gives " + service.getClass().getSimpleName());
                String key = "GIFT-" + System.currentTimeMillis() % 100000;
                // the same key twice (the second is refused), then the mistake: an empty key
                int answered = 0;
                for (CDKeyInfo info : new CDKeyInfo[]{new CDKeyInfo(key, "knight_07", "s1"),
                        new CDKeyInfo(key, "knight_07", "s1"), new CDKeyInfo("", "knight_07", null)}) {
                    service.cdkeyExchange(info, new ICDKeyService.CDKeyExchangeCallback() {
                        @Override
                        public void onSuccess(CDkeyExchangeResult result) {
                            ExampleLog.callback("cdkey", result.getCode(), "'" + info.getCdkey() + "' " + result.getMessage());
                        }

                        @Override
                        public void onFail(CDkeyExchangeResult error) {
                            ExampleLog.callback("cdkey", error.getCode(), "'" + info.getCdkey() + "' " + error.getMessage());
                        }
                    });
                    await("cdkey", answered);
                    answered++;
                }
                break;
            }
            case "gmgift": {
                ICDKeyService service = RocketCn.getInstance().getComponent(ICDKeyService.class);
                GMUserInfo first = new GMUserInfo("spring_festival", "login_7_days", false);
                first.setRoleID("knight_07");
                first.setServerId("s1");
                GMUserInfo second = new GMUserInfo("spring_festival", "login_7_days", false);
                second.setRoleID("knight_07");
                second.setServerId("s1");
                // the same gift twice (the second gives nothing), then the mistake: no process id
                int answered = 0;
                for (GMUserInfo info : new GMUserInfo[]{first, second, new GMUserInfo("spring_festival", "", false)}) {
                    service.gmGiftExchange(info, new ICDKeyService.ExchangeCallback() {
                        @Override
                        public void onSuccess(GMGiftExchangeResult.DataBean data) {
                            GMGiftExchangeResult.DataBean.ProcessBean process = data == null ? null : data.getProcess();
                            GMGiftExchangeResult.DataBean.RewardsBean rewards = data == null ? null : data.getRewards();
                            StringBuilder items = new StringBuilder();
                            if (rewards != null && rewards.getItems() != null) {
                                for (GMGiftExchangeResult.DataBean.RewardsBean.ItemsBean item : rewards.getItems()) {
                                    items.append(' ').append(item.getId()).append(" x").append(item.getNum());
                                }
                            }
                            ExampleLog.callback("gmgift", 0, "process " + (process == null ? null
                                    : process.getProcess_id() + " code " + process.getCode() + " " + process.getMsg())
                                    + ", rewards:" + items);
                        }

                        @Override
                        public void onFailed(int code, String errorMsg) {
                            ExampleLog.callback("gmgift", code, errorMsg);
                        }
                    });
                    await("gmgift", answered);
                    answered++;
                }
                break;
            }
            case "redpacket": {
                IRedPacketService service = RocketCn.getInstance().getComponent(IRedPacketService.class);
                Context app = RuntimeEnvironment.getApplication();
                ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                // a shared invitation, then text with no code in it (nothing is sent)
                for (String text : new String[]{"Join my guild! invitation C20261215", "see you at 8 tonight"}) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("invite", text));
                    int before = relations();
                    service.relateRedPacket();
                    for (int i = 0; i < 100 && relations() == before; i++) {
                        Thread.sleep(20);
                    }
                    Thread.sleep(100);
                    ClipData clip = clipboard.getPrimaryClip();
                    ExampleLog.callback("redpacket", 0, "'" + text + "': " + (relations() - before)
                            + " relation request(s), clipboard now '"
                            + (clip == null || clip.getItemCount() == 0 ? "" : clip.getItemAt(0).getText()) + "'");
                }
                break;
            }
            default:
                throw new IllegalArgumentException(job);
        }
    }

    /** Waits up to ten seconds for JOB's callback number ANSWERED + 1 of this job. */
    private static void await(String job, int answered) throws InterruptedException {
        for (int i = 0; i < 200 && ExampleLog.LINES.subList(ExampleLog.LINES.lastIndexOf("== " + job),
                ExampleLog.LINES.size()).stream().filter(l -> l.startsWith(job + ": code=")).count() <= answered; i++) {
            Thread.sleep(50);
        }
    }

    private static int relations() {
        int n = 0;
        for (SdkServer.Exchange exchange : SdkServer.exchanges()) {
            if (exchange.path.endsWith("/api/red_packet/build_relation")) {
                n++;
            }
        }
        return n;
    }
}
