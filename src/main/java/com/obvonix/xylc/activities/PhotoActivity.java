/*
 * Lets the user take a photo or pick one from the gallery, after asking for the needed runtime
 * permissions. The picked file is then decoded to a small bitmap, previewed and stored as the
 * activity result. On the camera path, the output file Uri is kept in cameraUri between launching
 * the capture intent and onActivityResult. Permission grants reach PermissionsManager through
 * onRequestPermissionsResult, and PermissionsManager runs the onGranted callbacks that start the
 * intents.
 */
package com.obvonix.xylc.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.BitmapUtil;
import com.obvonix.xylc.utils.JFileKit;
import com.obvonix.xylc.utils.UriUtil;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;

/**
 * Picks an image from the camera or the gallery, shows a preview scaled to 150x150 and returns it
 * as the result (extra "data").
 */
public class PhotoActivity extends Activity {
    /**
     * 拍照请求码
     */
    private static final int CAMERA_REQUEST = 11;
    /**
     * 相册请求码
     */
    private static final int PHOTO_REQUEST = 12;
    /**
     * 手机号码修改请求码
     */
    private static final int MODIFY_PHONE_REQUEST = 13;
    /**
     * 邮箱修改请求码
     */
    private static final int MODIFY_EMAIL_REQUEST = 14;
    /**
     * 地址修改请求码
     */
    private static final int MODIFY_ADDRESS_REQUEST = 15;

    /**
     * 证件地址修改请求码
     */
    private static final int MODIFY_PROOF_ADDRESS_REQUEST = 16;

    /**
     * 拍照返回的Uri
     */
    private Uri cameraUri;

    /**-----------------------------------------------------上传参数---------------------------------------------------------------**/
    /**
     * 上传头像接口的标识符
     */
    public static final String UPDATE_USERPHOTO = "u_userphoto";

    /**
     * 上传用户名接口的标识符
     */
    public static final String UPDATE_USERNAME = "u_username";

    /**
     * 上传地址接口的标识符
     */
    public static final String UPDATE_ADDRESS = "address";

    /**
     * 上传旧密码接口的标识符
     */
    public static final String OLD_PASSWORD = "old_password";

    /**
     * 上传新密码接口的标识符
     */
    public static final String NEW_PASSWORD = "password";

    /**
     * 上传手机号接口的标识符
     */
    public static final String UPDATE_PHONE = "u_tel";

    /**
     * 上传邮箱接口的标识符
     */
    public static final String UPDATE_EMAIL = "u_email";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the grant results lets PermissionsManager run the onGranted or onDenied
        // callback registered in onClick.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * btn_photo opens the camera after the CAMERA permission is granted; btn_camera opens the
     * gallery after the storage read and write permissions are granted.
     */
    public  void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_photo://拍照

                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                        Manifest.permission.CAMERA}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new .jpg path named after app_name comes from JFileKit. The Uri is
                        // kept in the field because the capture is written to this file and
                        // onActivityResult reads it back from there.
                        cameraUri = Uri.fromFile(JFileKit.productFilePath(getResources().getString(R.string.app_name), ".jpg"));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
                break;
            case R.id.btn_camera://跳转相册

                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intentT = new Intent(Intent.ACTION_GET_CONTENT);
                        intentT.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intentT, PHOTO_REQUEST);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK ) {
            // photo stays null when requestCode matches neither branch, so the result extra is
            // then null.
            Bitmap photo=null;
            String targetPath;
            if (requestCode == CAMERA_REQUEST) {//从相机返回
                // If the camera app does return a Uri, it replaces the one prepared before launch.
                if (data != null && data.getData() != null) {
                    cameraUri = data.getData();
                }

                targetPath = UriUtil.getImageAbsolutePath(this, cameraUri);
                // Decoded with 150 by 150 as the target size, then passed with its file path to
                // rotaingImageView, whose returned bitmap is shown and returned.
                photo = BitmapUtil.getSmallBitmap(targetPath, 150, 150);
                photo = BitmapUtil.rotaingImageView(photo, targetPath);
                ((ImageView) findViewById(R.id.photo_imageview)).setImageBitmap(photo);
            }
            else if (requestCode == PHOTO_REQUEST) {//从相册返回

                Uri fileImgUri=data.getData();

                // Gallery results are content Uris, so imgUriToPath turns them into a file path
                // for the same path-based decode used on the camera branch.
                targetPath=UriUtil.imgUriToPath(this,fileImgUri);


                photo= BitmapUtil.getSmallBitmap(targetPath,150,150);
                photo=BitmapUtil.rotaingImageView(photo,targetPath);
                ((ImageView) findViewById(R.id.photo_imageview)).setImageBitmap(photo);

            }
            // setResult only stores the result; the bitmap reaches the caller under "data" once
            // this activity finishes, and this method does not call finish.
            setResult(RESULT_OK, new Intent().putExtra("data", photo));
        }}

}
