/*
 * Shows one picture of a dubbing item, decoded from a local file and scaled down to the screen,
 * with an optional translation text. newInstance packs position, resource id, picture item, user
 * audio item and root path into the arguments, and onCreate reads them back. When the root path is
 * empty, onCreate builds one from the resource id. onCreateView inflates the layout the first time
 * and reuses the kept root view later; either way it decodes the picture again and reapplies the
 * stored translation visibility. onDestroyView frees the decoded bitmap, so each new view decodes
 * the file anew.
 */
package com.fensano.chinese.dubbing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dictionary.DictionaryGetWordTextView;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserAudioItem;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;

public class DubbingDetailsFragment extends Fragment {

    private View rootView;
    private ImageView imageView;
    private TextView translateView;

    private Bitmap bitmap;

    /**
     * Stays -1 until onCreate reads it from the arguments, so getPosition reports -1 for an
     * instance built without newInstance.
     */
    private int position = -1;
    private String resourceId;
    /**
     * Kept so that setTranslateVisible can be called before the view exists; onCreateView applies
     * the stored value once the text view is there.
     */
    private boolean translateVisible = false;
    private String rootPath;

    private KanTuPeiYinPictureItem pictureItem;
    private KanTuPeiYinUserAudioItem userAudioItem;
    private DictionaryGetWordTextView.WordListener getWordListener;

    public KanTuPeiYinUserAudioItem getUserAudioItem() {
        return userAudioItem;
    }

    public void setUserAudioItem(KanTuPeiYinUserAudioItem userAudioItem) {
        this.userAudioItem = userAudioItem;
    }

    public int getPosition() {
        return position;
    }

    public static DubbingDetailsFragment newInstance(int position, String resourceId,
                                                     KanTuPeiYinPictureItem pictureItem, KanTuPeiYinUserAudioItem userAudioItem,
                                                     String rootPath) {

        DubbingDetailsFragment f = new DubbingDetailsFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("resourceId", resourceId);
        args.putSerializable("pictureItem", pictureItem);
        args.putParcelable("userAudioItem", userAudioItem);
        args.putString("rootPath", rootPath);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while no view is kept. The serialized picture item and the
        // parcelled audio item come back as copies, not as the objects given to newInstance.
        if (rootView == null && this.getArguments() != null) {
            this.position = this.getArguments().getInt("position");
            this.resourceId = this.getArguments().getString("resourceId");
            this.pictureItem = (KanTuPeiYinPictureItem) this.getArguments().getSerializable("pictureItem");
            this.userAudioItem = (KanTuPeiYinUserAudioItem) this.getArguments().getParcelable("userAudioItem");
            this.rootPath = this.getArguments().getString("rootPath", "");
            // A missing or empty root path falls back to the download path built from the resource
            // id.
            if (TextUtils.isEmpty(this.rootPath))
                this.rootPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, this.resourceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept root view means the fragment is showing its view again. onDestroyView recycled
        // the bitmap, so the picture must be decoded again here.
        if (rootView != null) {
            loadPicture();
            this.setTranslateVisible(this.translateVisible);
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_dubbing_details, container, false);
            imageView = (ImageView) rootView.findViewById(R.id.dubbing_image);
            translateView = (TextView) rootView.findViewById(R.id.dubbing_translate);
            // pictureItem comes from the arguments and must be present, or this line fails.
            translateView.setText(this.pictureItem.getTranslate());
            // The listener is attached only when the view is first inflated, so
            // setGetWordListener has to be called before the first onCreateView to take effect.
            if (getWordListener != null) {
                if (translateView instanceof DictionaryGetWordTextView) {
                    DictionaryGetWordTextView wordTextView = (DictionaryGetWordTextView) translateView;
                    wordTextView.setGetWordListener(getWordListener);
                }
            }
            loadPicture();
            // The cast assumes the host is a DubbingDetailsActivity; tapping the picture closes
            // that activity's dictionary.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DubbingDetailsActivity) DubbingDetailsFragment.this.getActivity()).closeDictionary();
                }
            });
            setTranslateVisible(translateVisible);
        }
        return rootView;
    }

    public void setGetWordListener(DictionaryGetWordTextView.WordListener getWordListener) {
        this.getWordListener = getWordListener;
    }

    /**
     * Records the flag and applies it only when the view exists. GONE also frees the space the
     * translation took.
     */
    public void setTranslateVisible(boolean visible) {
        this.translateVisible = visible;
        if (translateView != null) {
            if (visible)
                this.translateView.setVisibility(View.VISIBLE);
            else
                this.translateView.setVisibility(View.GONE);
        }
    }

    private void loadPicture() {
        // The root path is joined straight to "bookimgs/", so it must end with its own separator.
        // The file name is used without its extension.
        String url = this.rootPath + "bookimgs/" + CommonUtils.getFileNameWithoutExtension(this.pictureItem.getPictureName());
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only reads the image size into options; it allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);

            // Calculate inSampleSize
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int maxWidth = CommonUtils.getDisplayWidth(getContext());
            int maxHeight = CommonUtils.getDisplayHeight(getContext());
            // Integer division gives the whole-number factor by which each side exceeds the
            // screen. For example, a 2200x4000 image on a 1080x1920 screen gives scaleX 2 and
            // scaleY 2, so scale is 2. A 1500-wide image on that screen gives 1, so it is not
            // shrunk. If the bounds pass fails, the sizes are negative and scale stays 1.
            int scaleX = outWidth / maxWidth;
            int scaleY= outHeight / maxHeight;
            int scale = 1;
            if (scaleX >= scaleY && scaleX >= 1) {  // 保证图片长边能够完全显示
                scale = scaleX;
            }
            else if (scaleX < scaleY && scaleY >= 1) {
                scale = scaleY;
            }
            options.inSampleSize = scale;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves
            // memory for opaque pictures.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable=true;
            options.inDither = true;
            bitmap = BitmapFactory.decodeFile(url, options);

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // A missing or undecodable file leaves bitmap null, so the default picture is shown
        // instead.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        else {
            imageView.setImageResource(R.drawable.pic_default);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The image view is cleared before the recycle so that it never draws a recycled bitmap.
        imageView.setImageBitmap(null);
        imageView.setImageResource(0);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

}
