// Replacement of the BLE library cn.com.heaton.blelibrary (model; only what the app calls).
package cn.com.heaton.blelibrary.ble.model;

/** One payload for one device, written in 20-byte packets with delay ms between them. */
public class EntityData {
    private final String address;
    private final byte[] data;
    private final long delay;

    private EntityData(Builder builder) {
        address = builder.address;
        data = builder.data;
        delay = builder.delay;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getData() {
        return data;
    }

    public long getDelay() {
        return delay;
    }

    public static class Builder {
        private String address;
        private byte[] data;
        private long delay;

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public EntityData build() {
            return new EntityData(this);
        }
    }
}
