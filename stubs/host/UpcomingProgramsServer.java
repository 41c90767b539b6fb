package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the station's upcoming-programs web service, which can't be had here. Served on
 * localhost by OkHttp's MockWebServer, it answers GET <base>/upcoming with the shows from now on
 * for a week, the one on air first, worked out from a weekly schedule in the schedule.json format
 * and the current time, under the service's field names.
 */
public class UpcomingProgramsServer extends Dispatcher {

    private final JsonArray schedule;

    public UpcomingProgramsServer(String scheduleJson) {
        schedule = new JsonParser().parse(scheduleJson).getAsJsonObject().getAsJsonArray("schedule");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"GET".equals(request.getMethod()) || !request.getPath().endsWith("/upcoming")) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(upcoming(Calendar.getInstance()).toString());
    }

    private JsonArray upcoming(Calendar now) {
        String time = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        String[] dayNames = new DateFormatSymbols(Locale.US).getWeekdays();
        JsonArray shows = new JsonArray();
        for (int ahead = 0; ahead < 7; ahead++) {
            String day = dayNames[(now.get(Calendar.DAY_OF_WEEK) - 1 + ahead) % 7 + 1];
            for (JsonElement scheduleDay : schedule) {
                if (!scheduleDay.getAsJsonObject().get("day").getAsString().equalsIgnoreCase(day)) {
                    continue;
                }
                for (JsonElement show : scheduleDay.getAsJsonObject().getAsJsonArray("events")) {
                    // Today's shows that have ended are past; HH:mm times compare as text.
                    JsonObject event = show.getAsJsonObject();
                    if (ahead > 0 || event.get("show_time_end").getAsString().compareTo(time) > 0) {
                        shows.add(event);
                    }
                }
            }
        }
        return shows;
    }
}
