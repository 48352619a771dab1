/*
 * Lets subclasses offer a call to the official hotline. A confirm dialog with cancel and call
 * buttons leads to a CALL_PHONE permission request, which dials the number in
 * R.string.offical_phone when granted or shows a prompt when denied.
 */
package com.obvonix.xylc.basecommonly;

import android.Manifest;
import android.view.View;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.PhoneUtil;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;

public class XylcPermissionFragment extends XylcFragment {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to PermissionsManager before super, so the PermissionsResultAction given in
        // hotlineCall gets onGranted or onDenied for this request.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 官方电话
     */
    protected void officialPhoneCall() {
        showConfirmDialog(getResources().getString(R.string.offical_phone), "取消","呼叫",false,-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmDialog is the field that showConfirmDialog sets, and it is closed before
                // the permission request starts.
                confirmDialog.dismiss();
                hotlineCall();
            }
        });
    }

    /**
     * 热线电话
     */
    private void hotlineCall() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                PhoneUtil.openSystemActivity(mContext, 0, getResources().getString(R.string.offical_phone));
            }

            @Override
            public void onDenied(String permission) {
                DialogUtil.promptDialog(mContext, 4, "请先设置允许拨打电话的权限");
            }
        });
    }
}
