/*
 * Shows a full-screen, untitled dialog with a white background that guides the user through
 * connecting a printer to Wi-Fi, using HTML text. The close icon dismisses it, and Next starts
 * HotSpotsActivity from the given context.
 */
package com.renriro.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.renriro.R
import com.renriro.util.AppMethods

class WifiWizardShower {

    fun show(context: Context){
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.alert_printer_wifi)
        val window = dialog.window!!
        window.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    android.R.color.white
                )
            )
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        val tvGuide = dialog.findViewById<TextView>(R.id.tv_guide)
        tvGuide.text = AppMethods.fromHtml(context.getString(R.string.connect_printer_guide))
        val ivBtnClose = dialog.findViewById<ImageView>(R.id.btn_close)
        ivBtnClose.setOnClickListener {
            dialog.dismiss()
        }

        val btnNext = dialog.findViewById<Button>(R.id.btn_next)
        // MULTIPLY tints the button's existing background with btn1 rather than replacing it.
        btnNext.background.setColorFilter(
            ContextCompat.getColor(context, R.color.btn1),
            PorterDuff.Mode.MULTIPLY
        )
        // The dialog is not dismissed here, so it is still showing when the user returns from
        // HotSpotsActivity.
        btnNext.setOnClickListener {
            val i = Intent(context, HotSpotsActivity::class.java)
            context.startActivity(i)
        }

        dialog.show()

    }

}
