// Stand-in for the vision-training glasses (a BLE peripheral): answers the app's frames; settings in stubs/data/glasses.json.
package glasses;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Frames in: 55 01 LEN SUM 01 CMD N DATA[N], LEN = 2 + N, SUM = low byte of CMD + N + DATA; a request without
 * data is 55 01 01 CMD 01 CMD. Frames out
 * have the same layout with flags 01 (done) or 81 (refused: bad checksum or length, unknown command, no
 * result). Each frame out is one notification of at most 20 bytes.
 */
public class GlassesStandIn {
    public static final int MAX_MTU = 247;
    /** Entity length of each command the glasses know (-1: unknown). */
    private static final int[] ENTITY = new int[256];

    static {
        Arrays.fill(ENTITY, -1);
        int[] table = {0x01, 5, 0x03, 5, 0x04, 1, 0x05, 5, 0x06, 4, 0x07, 1, 0x08, 4, 0x21, 1, 0x22, 3, 0x23, 2,
                0x24, 1, 0x25, 2, 0x26, 2, 0x27, 1, 0x31, 1, 0x32, 2, 0x33, 0, 0x41, 0, 0x42, 0, 0x43, 0, 0x44, 0};
        for (int i = 0; i < table.length; i += 2) ENTITY[table[i]] = table[i + 1];
    }

    /** The radio link of the connected phone, given by the BLE library. */
    public interface Link {
        void notify(byte[] value);

        void dropped();
    }

    /** One training report (13 bytes on the wire); rangeUp/rangeLow in steps of 25, time in epoch seconds. */
    public static class Record {
        public long time;
        public int diopter, rangeUp, rangeLow, moveNumber, moveSpeed, visionDistance, operCode;
    }

    private static List<GlassesStandIn> all;
    private static Handler handler;

    // Settings (glasses.json).
    public String mac, name, serialNumber, firmwareVersion;
    public int battery;
    public List<Record> records = new ArrayList<>();
    // Surroundings, which a test may change: radio, charger, test bench.
    public transient boolean inRange = true, charging;
    public transient int rssi = -60, tofErrorMm, pushForce = 90;
    public transient int[] lightCovered = {250, 3}, lightOpen = {2, 1500};
    // Device state.
    private transient Link link;
    private transient byte[] buffer = new byte[0];
    private transient boolean reportable, axisArmed;
    private transient int agingMinutes;
    private transient long agingStart = -1;

    /** The glasses of glasses.json, loaded on first use. */
    public static synchronized List<GlassesStandIn> all() {
        if (all == null) reset();
        return all;
    }

    /** Reloads every glasses from glasses.json, with fresh state. */
    public static synchronized void reset() {
        try (Reader reader = new InputStreamReader(GlassesStandIn.class.getResourceAsStream("/glasses.json"), StandardCharsets.UTF_8)) {
            all = new Gson().fromJson(reader, new TypeToken<ArrayList<GlassesStandIn>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static GlassesStandIn find(String mac) {
        for (GlassesStandIn glasses : all()) if (glasses.mac.equalsIgnoreCase(mac)) return glasses;
        return null;
    }

    /** Advertising data: flags and the complete local name. */
    public byte[] advertising() {
        byte[] text = name.getBytes(StandardCharsets.UTF_8), data = new byte[5 + text.length];
        data[0] = 2;
        data[1] = 1;
        data[2] = 6;
        data[3] = (byte) (text.length + 1);
        data[4] = 9;
        System.arraycopy(text, 0, data, 5, text.length);
        return data;
    }

    public boolean isConnected() {
        return link != null;
    }

    /** Accepts one phone at a time, only when in range. */
    public boolean connect(Link phone) {
        if (!inRange || link != null) return false;
        link = phone;
        buffer = new byte[0];
        return true;
    }

    /** The phone hung up. */
    public void disconnect(Link phone) {
        if (link != phone) return;
        link = null;
        axisArmed = false;
    }

    /** Out of range (or switched off) drops the link; back in range it advertises again. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange) drop();
    }

    private void drop() {
        Link phone = link;
        link = null;
        axisArmed = false;
        if (phone != null) phone.dropped();
    }

    /** The battery level changed: pushed to a connected phone (0x81). */
    public void setBattery(int percent) {
        battery = percent;
        send(0x81, true, percent);
    }

    /** A training report: sent at once (0x80) while reporting is on and a phone is connected, else stored. */
    public void train(Record record) {
        if (link != null && reportable) send(0x80, true, bytes(record));
        else records.add(record);
    }

    /** The wearer shakes the glasses: wakes the three-axis sensor armed by 0x27. */
    public void shake() {
        if (axisArmed) axes(1);
    }

    /** Three-axis report (0x3A): x, y, z LE16, then 1 (woken) or 2 (read, but not woken in time). */
    private void axes(int status) {
        axisArmed = false;
        send(0x3A, true, 0x10, 0x02, 0x20, 0x00, 0xF0, 0x03, status);
    }

    /** One packet written by the phone to the write characteristic. */
    public void write(byte[] packet) {
        byte[] frame = Arrays.copyOf(buffer, buffer.length + packet.length);
        System.arraycopy(packet, 0, frame, buffer.length, packet.length);
        buffer = new byte[0];
        if (frame[0] != 0x55) return;
        if (frame.length < 6 || frame.length < 5 + (frame[2] & 0xFF)) buffer = frame;
        else answer(frame);
    }

    private void answer(byte[] frame) {
        int command = frame[5] & 0xFF, n = frame.length > 6 ? frame[6] & 0xFF : 0, sum = 0;
        for (int i = 5; i < frame.length; i++) sum += frame[i] & 0xFF;
        if ((sum & 0xFF) != (frame[3] & 0xFF) || (frame[2] & 0xFF) != (frame.length > 6 ? n + 2 : 1) || ENTITY[command] != n) {
            send(command, false);
            return;
        }
        int first = n > 0 ? frame[7] & 0xFF : 0, word = n > 1 ? first | (frame[8] & 0xFF) << 8 : first;
        switch (command) {
            case 0x07:
                reportable = first == 1;
                break;
            case 0x23:
                agingMinutes = word;
                agingStart = word == 0 ? -1 : SystemClock.uptimeMillis();
                break;
            case 0x24:
                // 00 restarts (the link drops and unsent records are lost), 01 restores the factory settings.
                send(command, true);
                reportable = axisArmed = false;
                agingStart = -1;
                records.clear();
                if (first == 0) drop();
                return;
            case 0x27:
                send(command, true);
                axisArmed = true;
                later(() -> {
                    if (axisArmed) axes(2);
                }, first * 1000L);
                return;
            case 0x31:
                int[] light = first == 2 ? lightCovered : lightOpen;
                send(command, true, light[0], light[1] & 0xFF, light[1] >> 8 & 0xFF);
                return;
            case 0x32:
                // The bench puts the target at the distance asked for; the sensor reads it with tofErrorMm.
                int distance = Math.max(0, word + tofErrorMm);
                send(command, true, distance & 0xFF, distance >> 8 & 0xFF);
                return;
            case 0x33:
                if (agingStart < 0) {
                    send(command, false);
                    return;
                }
                long minutes = Math.min((SystemClock.uptimeMillis() - agingStart) / 60000, agingMinutes);
                send(command, true, pushForce, (int) Math.min(minutes, 255), minutes >= agingMinutes ? 1 : 0);
                return;
            case 0x41:
                // ASCII, then a terminating byte that the app drops.
                byte[] text = firmwareVersion.getBytes(StandardCharsets.US_ASCII);
                int[] version = new int[Math.min(text.length, 12) + 1];
                for (int i = 0; i < version.length - 1; i++) version[i] = text[i];
                send(command, true, version);
                return;
            case 0x42:
                send(command, true, battery);
                return;
            case 0x43:
                // Every stored record in its own frame; none: an empty reply.
                if (records.isEmpty()) send(command, true);
                for (Record record : records) send(command, true, bytes(record));
                records.clear();
                return;
            case 0x44:
                int millivolts = 3400 + battery * 8;
                send(command, true, battery, charging ? 1 : 0, millivolts & 0xFF, millivolts >> 8);
                return;
            default:
                break;
        }
        send(command, true);
    }

    private static int[] bytes(Record r) {
        long t = r.time;
        return new int[]{r.diopter & 0xFF, r.diopter >> 8 & 0xFF, r.rangeUp / 25 & 0xFF, r.rangeLow / 25 & 0xFF,
                r.moveNumber, r.moveSpeed, r.visionDistance & 0xFF, r.visionDistance >> 8 & 0xFF, r.operCode,
                (int) (t & 0xFF), (int) (t >> 8 & 0xFF), (int) (t >> 16 & 0xFF), (int) (t >> 24 & 0xFF)};
    }

    private void send(int command, boolean ok, int... data) {
        if (link == null) return;
        byte[] frame = new byte[7 + data.length];
        int sum = command + data.length;
        frame[0] = 0x55;
        frame[1] = (byte) (ok ? 0x01 : 0x81);
        frame[2] = (byte) (2 + data.length);
        frame[4] = 1;
        frame[5] = (byte) command;
        frame[6] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[7 + i] = (byte) data[i];
            sum += data[i] & 0xFF;
        }
        frame[3] = (byte) sum;
        link.notify(frame);
    }

    private static synchronized void later(Runnable runnable, long millis) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, millis);
    }
}
