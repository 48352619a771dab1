package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's welfare tasks, share contents and share records, and the user's feedback. */
class WebApi {

    static void register(Backend b) {
        b.on("/ba/experience/task", r -> tasks(r.store, r.user()));
        b.on("/pub/share", r -> {
            String type = r.s("shareType") == null ? "" : r.s("shareType");
            JSONObject share = share(r.store, "shareType", type);
            if (share == null) {
                share = share(r.store, "shareType", "");
            }
            share = (JSONObject) share.clone();
            share.put("shareUrl", Backend.host() + share.getString("shareUrl"));
            return share;
        });
        b.on("/pub/add/share/record", r -> {
            User user = r.user();
            JSONObject share = share(r.store, "shareId", r.need("shareId"));
            if (share == null) {
                throw new Backend.Fail(-1501, "分享内容不存在");
            }
            JSONObject record = new JSONObject();
            record.put("shareId", share.getString("shareId"));
            record.put("shareType", share.getString("shareType"));
            record.put("time", Store.now());
            user.shares.add(record);
            return new Backend.Reply(1, "分享成功", "");
        });
        b.on("/user/msg/feedback", r -> {
            User user = r.user();
            String content = r.s("content");
            if (content != null) {
                JSONObject feedback = new JSONObject();
                feedback.put("optTime", Store.now());
                feedback.put("content", content);
                feedback.put("userType", 1);
                user.feedbacks.add(feedback);
            }
            JSONArray list = new JSONArray();
            for (int i = user.feedbacks.size() - 1; i >= 0; i--) {
                list.add(user.feedbacks.get(i));
            }
            return new Backend.Reply(1, content != null ? "感谢您的反馈" : "成功", list);
        });
    }

    private static JSONObject share(Store store, String key, String value) {
        for (Object share : store.seed.getJSONArray("shares")) {
            if (value.equals(((JSONObject) share).getString(key))) {
                return (JSONObject) share;
            }
        }
        return null;
    }

    /**
     * The welfare tasks with their state from the user's account. A task seen done for the first
     * time credits its reward as experience money; finishCount and finishTyjMoney tell of those.
     */
    static JSONObject tasks(Store store, User user) {
        JSONArray list = new JSONArray();
        int finished = 0;
        int reward = 0;
        for (Object seeded : store.seed.getJSONArray("welfareTasks")) {
            JSONObject task = (JSONObject) ((JSONObject) seeded).clone();
            int type = task.getIntValue("taskType");
            boolean done = done(user, type);
            if (done && user.rewardedTasks.add(type)) {
                finished++;
                reward += task.getIntValue("rewardMoney");
            }
            task.put("taskState", done ? "2" : "1");
            if (type == 3) {
                task.put("bidCode", HomeApi.productCard(store, false).getString("bidCode"));
            }
            list.add(task);
        }
        user.usableExpMoney += reward;
        if (reward > 0) {
            user.expRecord(1, reward);
        }
        JSONObject data = new JSONObject();
        data.put("userTaskList", list);
        data.put("finishCount", finished > 0 ? String.valueOf(finished) : "");
        data.put("finishTyjMoney", finished > 0 ? String.valueOf(reward) : "");
        return data;
    }

    private static boolean done(User user, int taskType) {
        switch (taskType) {
            case 1:
                return !user.bankNum.isEmpty();
            case 2:
                return user.records.stream().anyMatch(record -> "14".equals(record.getString("type")));
            case 3:
                return !user.investments.isEmpty();
            case 4:
                return user.shares.stream().anyMatch(share -> "welfare".equals(share.getString("shareType")));
            default:
                return user.riskLevel >= 0;
        }
    }
}
