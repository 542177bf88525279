/*
 * Polls a set of printers over HTTP on a background timer and republishes the results as EventBus
 * events. On each pass, the scheduled task walks the address and key pairs and fetches
 * temperature-and-state and current-job data for each printer. It then hands both results to
 * onResponsesAvailable. That method posts a StateEvent for every printer, and a CurrentEvent only
 * when both fetches returned data.
 */
package com.renriro.model.printer;

import android.content.Context;
import android.util.Pair;

import com.renriro.model.event.CurrentEvent;
import com.renriro.model.event.StateEvent;
import com.renriro.model.http.JobResponse;
import com.renriro.model.http.TemperatureAndState;
import com.renriro.rest.RestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PrinterManager {

    private Context context;
    private Timer timer;
    private List<Pair<String,String>> ipAddressesAndApiKeys;

    public PrinterManager(Context context) {
        this.context = context;
        // A single Timer thread runs every pass, so passes never overlap. Once
        // stopUpdatesForPrinters cancels this Timer, it cannot schedule again, and a later
        // beginUpdatesForPrinters call would throw IllegalStateException.
        timer = new Timer();
        ipAddressesAndApiKeys = new ArrayList<>();
    }

    public void setIpAddressesAndApiKeys(List<Pair<String,String>> ipAddressesAndApiKeys) {
        this.ipAddressesAndApiKeys = ipAddressesAndApiKeys;
    }

    public void beginUpdatesForPrinters() {

        long updateInterval = 2000;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // The loop iterates whichever list the field referred to when the pass began.
                for (Pair<String,String> ipAddressAndApiKey : ipAddressesAndApiKeys) {

                    String ipAddress = ipAddressAndApiKey.first;
                    String apiKey = ipAddressAndApiKey.second;

                    TemperatureAndState temperatureAndState = null;
                    JobResponse jobResponse = null;

                    try {

                        RestClient restClient = new RestClient();
                        RestClient.ApiInterface apiInterface = restClient.getClient(context, ipAddress);

                        // Both calls block the timer thread. If the first one throws, neither
                        // result is set; if the second one throws, the temperature result is kept.
                        temperatureAndState = apiInterface.retrieveTemperatureAndState(apiKey).execute().body();

                        jobResponse = apiInterface.retrieveCurrentJob(apiKey).execute().body();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    onResponsesAvailable(ipAddress, temperatureAndState, jobResponse);
                }
            }
        };

        // The first pass starts at once, then the task repeats with a fixed delay of 2000 ms. A
        // pass that takes longer, say 3 printers at 1 s each, pushes the next pass back to about 3
        // s.
        timer.schedule(timerTask, 0, updateInterval);
    }

    public void stopUpdatesForPrinters() {
        timer.cancel();
    }

    private void onResponsesAvailable(String ipAddress, TemperatureAndState temperatureAndState, JobResponse jobResponse) {

        // A null temperature-and-state result counts as failure, yet the StateEvent below still
        // goes out with a null state. Subscribers therefore hear about every printer on every
        // pass.
        boolean success = temperatureAndState != null;

        if (success && jobResponse != null) {

            com.renriro.model.websocket.Current current = new com.renriro.model.websocket.Current();
            current.setJob(jobResponse.getJob());
            current.setProgress(jobResponse.getProgress());
            current.setTemperature(temperatureAndState.getTemperature());

            CurrentEvent currentEvent = new CurrentEvent();
            currentEvent.setCurrent(current);
            currentEvent.setPrinterIpAddress(ipAddress);

            EventBus.getDefault().post(currentEvent);
        }

        State state = null;

        if (success) {
            state = temperatureAndState.getState();
        }

        StateEvent stateEvent = new StateEvent();
        stateEvent.setState(state);
        stateEvent.setPrinterIpAddress(ipAddress);

        EventBus.getDefault().post(stateEvent);
    }
}
