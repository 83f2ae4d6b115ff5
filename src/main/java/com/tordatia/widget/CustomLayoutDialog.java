/*
 * Builds dialogs whose whole content is one inflated layout resource, and the nested Builder
 * themes each one with R.style.Dialog. The Builder holds only a Context. create(res) wraps the
 * dialog around its content. create(res, width, height) instead scales the dialog window to
 * fractions of Env.screenWidth and Env.screenHeight. Both return the dialog unshown, so the caller
 * calls show().
 */
package com.tordatia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tordatia.common.Env;
import com.tordatia.sharedpower.R;

public class CustomLayoutDialog extends Dialog {


    public CustomLayoutDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomLayoutDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;//上下文对象

        public Builder(Context context) {
            this.context = context;
        }

        public CustomLayoutDialog create(int res) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomLayoutDialog dialog = new CustomLayoutDialog(context,
                    R.style.Dialog);

            // Inflating with a null parent drops the layout_ attributes on the layout's root, so
            // the dialog, not the XML, decides the content size.
            View layout = inflater.inflate(res, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * width and height are fractions of the screen, not pixels: 0.8 with Env.screenWidth 1080
         * gives 864. A value of 0 or below leaves that side as the window already has it.
         */
        public CustomLayoutDialog create(int res, float width, float height) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomLayoutDialog dialog = new CustomLayoutDialog(context,
                    R.style.Dialog);

            View layout = inflater.inflate(res, null);
            dialog.setContentView(layout);

            //以下为dialog大小控制，不可删除！
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

            if (width > 0)
                p.width = (int) (Env.screenWidth * width);
            if (height > 0)
                p.height = (int) (Env.screenHeight * height);

            // The changed attributes apply only once written back here.
            dialogWindow.setAttributes(p);
            return dialog;
        }
    }
}
