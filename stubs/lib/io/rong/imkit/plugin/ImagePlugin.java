// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Picks an image with the system picker and sends it as an ImageMessage to the conversation. */
public class ImagePlugin implements IPluginModule {
    public static final int REQUEST_PICK_IMAGE = 0x4d1;
    private static final String TAG = "ImagePlugin";

    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // This opens the system picker for one image, unlike RongCloud's ImagePlugin, which
            // opens the SDK's own picture-selector screen where several images can be chosen.
            currentFragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no image picker", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || extension == null) {
            return;
        }
        Uri uri = data.getData();
        Message message = Message.obtain(extension.getTargetId(), extension.getConversationType(),
                ImageMessage.obtain(uri, uri));
        RongIM.getInstance().sendMessage(message, null, null, null);
    }
}
