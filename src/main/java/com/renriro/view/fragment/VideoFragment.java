/*
 * Shows a printer's MJPEG webcam stream on a page and lets the user switch it on and off. A button
 * tap, or the page becoming visible, sends a streamon or streamoff request through RestClient with
 * the printer's API key. Only after a successful response does the fragment start or stop the
 * MjpegView. The stream reports its connection state through handler, which shows or dismisses a
 * spinner HUD and keeps the button label and camera-off image in step. The button's label doubles
 * as the on/off state, so every branch that changes the stream also resets the label.
 */
package com.renriro.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renriro.R;
import com.renriro.camera.MjpegView;
import com.renriro.helper.BaseCallback;
import com.renriro.model.Printer;
import com.renriro.rest.RestClient;
import com.renriro.view.PrinterActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class VideoFragment extends Fragment {

    @BindView(R.id.btn_toggle_stream)
    Button btnToggleStream;

    @BindView(R.id.mjpeg_view)
    MjpegView mjpegView;

    @BindView(R.id.iv_camera_off)
    ImageView ivCameraOff;

    /**
     * Sent as the stream argument of toggleCameraStream, and compared with equals to tell which
     * request a callback answers.
     */
    private static final String STREAMON = "streamon";
    private static final String STREAMOFF = "streamoff";

    /**
     * Null until the first connection-progress message creates it in onInit; onComplete checks for
     * null before using it.
     */
    private KProgressHUD kpProgress;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Fills the @BindView fields; before this runs they are null, which setUserVisibleHint
        // checks for.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * The stream and its progress HUD go with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mjpegView.Stop();
        // Dismissing here keeps a HUD shown during connection from outliving the view it belongs
        // to.
        onComplete();
    }

    private void loadCam() {
        Printer printer = ((PrinterActivity) getActivity()).getPrinter();
        String url = "http://" + printer.getIpAddress() + "/webcam/?action=stream";
        mjpegView.Start(url, handler);
        mjpegView.SetDisplayMode(MjpegView.SIZE_BEST_FIT);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Starts the stream only when the page becomes visible and the label still says "on". A
        // page that is already streaming does not send a second request, and one whose view is
        // not made yet waits for the button.
        if (isVisibleToUser && btnToggleStream != null && btnToggleStream.getText().toString().equals(getString(R.string.btn_toggle_on))) {
            toggleStream(STREAMON);
        }
    }

    /**
     * Picks the request from the current label: the "on" label means the stream is off, so it asks
     * for streamon; any other label asks for streamoff.
     */
    @OnClick(R.id.btn_toggle_stream)
    void toggleStream() {
        toggleStream(
            btnToggleStream.getText().toString().equals(getString(R.string.btn_toggle_on))
                ? STREAMON
                : STREAMOFF
        );
    }

    private void toggleStream(final String stream) {
        Printer printer = ((PrinterActivity) getActivity()).getPrinter();
        // Captured as final because the callback runs later and must know which request it
        // answers.
        final boolean turnOnStream = stream.equals(STREAMON);

        Call<ResponseBody> call = new RestClient().getClient(getContext(), printer.getIpAddress())
                .toggleCameraStream(printer.getApiKey(), stream);

        call.enqueue(new BaseCallback<ResponseBody>(getContext()){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response can arrive after the fragment is detached; isAdded guards getString
                // and the bound views used below.
                if (isAdded()) {
                    if (response.isSuccessful()) {
                        // The view changes only once the server has accepted the request, so a
                        // rejected call leaves the label and stream as they were.
                        if (turnOnStream) {
                            loadCam();
                            btnToggleStream.setText(getString(R.string.btn_toggle_off));
                        } else {
                            mjpegView.Stop();
                            ivCameraOff.setVisibility(View.VISIBLE);
                            btnToggleStream.setText(getString(R.string.btn_toggle_on));
                        }
                    } else {
                        // Non-2xx replies are passed to BaseCallback's handling, and the label
                        // stays unchanged.
                        onUnsuccessfulResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the cancellable spinner once and reuses the same instance on later connection
     * attempts.
     */
    private void onInit() {
        if (kpProgress == null) {
            kpProgress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.starting_webcam))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        }

        kpProgress.show();
    }

    /**
     * Does nothing when the HUD was never created or is already hidden, so onDestroyView and every
     * handler branch can call it.
     */
    private void onComplete() {
        if (kpProgress != null && kpProgress.isShowing()) {
            kpProgress.dismiss();
        }
    }

    /**
     * Reacts to messages whose obj text names a connection state; it returns true so each one
     * counts as handled, and it ignores them once the fragment is detached.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (isAdded()) {
                // message.obj must be non-null, since toString on null throws a
                // NullPointerException.
                switch (message.obj.toString()) {
                    case "CONNECTION_PROGRESS":
                        onInit();
                        break;
                    case "CONNECTED":
                        onComplete();
                        ivCameraOff.setVisibility(View.GONE);
                        btnToggleStream.setText(getString(R.string.btn_toggle_off));
                        break;
                    case "CONNECTION_ERROR":
                        onComplete();
                        Toast.makeText(getContext(), getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
                        ivCameraOff.setVisibility(View.VISIBLE);
                        btnToggleStream.setText(getString(R.string.btn_toggle_on));
                        break;
                    // Any other status is treated as a stopped stream: the camera-off image shows
                    // and the label returns to "on", without touching the HUD.
                    default:
                        ivCameraOff.setVisibility(View.VISIBLE);
                        btnToggleStream.setText(getString(R.string.btn_toggle_on));
                        break;
                }
            }

            return true;
        }
    });
}
