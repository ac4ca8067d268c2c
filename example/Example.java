// A user's test and the Gauge runner's calls; the README runs it.
import com.browserstack.gaugeHub.GaugeEventsHub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

public class Example {
    public static void main(String[] args) throws Exception {
        // Headless Chrome with no sandbox, so the browser can start without a display, as in a
        // container.
        MutableCapabilities capabilities = new MutableCapabilities(Map.of("browserName", "chrome",
                "goog:chromeOptions", Map.of("args", List.of("--headless=new", "--no-sandbox"))));
        // Port 9515 is chromedriver's default; both drivers open their sessions through this local
        // server.
        URL chromedriver = new URL("http://localhost:9515");
        RemoteWebDriver first = new RemoteWebDriver(chromedriver, capabilities);
        // The scenario details for the hub; filePath is made absolute against the working
        // directory.
        HashMap<String, Object> scenario = new HashMap<>(Map.of("filePath", new File("specs/example.spec").getAbsolutePath(),
                "scenarioName", "Example", "scenarioTagsList", List.of("smoke", "example")));
        GaugeEventsHub.scenarioStarted(scenario);
        GaugeEventsHub.scenarioFinished(scenario, false);
        System.out.println("first session: " + first.getSessionId());
        RemoteWebDriver second = new RemoteWebDriver(chromedriver, capabilities);
        // Printing the first driver's id again after the second driver opens shows whether opening
        // it ended the first session.
        System.out.println("second session: " + second.getSessionId() + ", first now: " + first.getSessionId());
        second.quit();
    }
}
