/*
 * Maps each restart type to an integer code (DAILY 1, ON_DEMAND 2) and back through forValue.
 */
package obtator.autorestart;

import java.util.stream.Stream;

import obtator.jutils.StringUtils;

public enum AutoRestartType {

    DAILY(1),
    ON_DEMAND(2);

    private final int m_value;

    private AutoRestartType(int value) {
        this.m_value = value;
    }

    /**
     * Throws IllegalArgumentException when no constant matches. With a non-null descriptor guard
     * the test is code equality, so forValue(2) gives ON_DEMAND. With a null guard it tests bit 0
     * of the code alone, so DAILY matches any value.
     */
    public static AutoRestartType forValue(int value) {
        return Stream.of(values()).filter((type) -> {
            StringUtils[] guard = AutoRestartDescriptor.getGuard();

            try {
                int result = type.m_value;
                if (guard != null) {
                    result = result == value ? 1 : 0;
                }
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }).findAny().orElseThrow(() -> new IllegalArgumentException("Unknown value: " + value));
    }

    public int getValue() {
        return this.m_value;
    }

    public boolean isDaily() {
        return this.equals(DAILY);
    }

    public boolean isOnDemand() {
        return this.equals(ON_DEMAND);
    }
}
