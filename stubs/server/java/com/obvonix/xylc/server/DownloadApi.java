package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's agreement downloads: each gives the path of the agreement's image (Pages serves it). */
class DownloadApi {

    static void register(Backend b) {
        b.on("/user/invest/protocol/file", r -> investAgreement(r, "invest"));
        b.on("/user/investfxjs/protocol/file", r -> investAgreement(r, "investfxjs"));
        b.on("/user/xyb/protocol/file", r -> "/protocol/xyb/" + r.user().userCode + ".png");
    }

    /** An investment's contract or risk notice: only the investor's own. */
    private static String investAgreement(Request r, String kind) throws Backend.Fail {
        String investId = r.need("investId");
        for (JSONObject invest : r.user().investments) {
            if (investId.equals(invest.getString("investId"))) {
                return "/protocol/" + kind + "/" + investId + ".png";
            }
        }
        throw new Backend.Fail(-1301, "投资记录不存在");
    }
}
