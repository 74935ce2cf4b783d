// Working replacement (stubs/) for Firebase Remote Config's value: a string read as text, long or
// boolean; asLong/asBoolean throw IllegalArgumentException on text they cannot read.
package com.google.firebase.remoteconfig;

import java.util.regex.Pattern;

/**
 * Unlike Firebase's public class, this value records no source (static, default or remote) and
 * offers no asDouble or asByteArray.
 */
public class FirebaseRemoteConfigValue {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private final String mValue;

    FirebaseRemoteConfigValue(String value) {
        mValue = value;
    }

    public String asString() {
        return mValue;
    }

    public long asLong() throws IllegalArgumentException {
        try {
            return Long.parseLong(mValue.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + mValue + "] cannot be converted to a long.", e);
        }
    }

    public boolean asBoolean() throws IllegalArgumentException {
        String value = mValue.trim();
        if (TRUE.matcher(value).matches()) {
            return true;
        }
        if (FALSE.matcher(value).matches()) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + mValue + "] cannot be interpreted as a boolean.");
    }

    @Override
    public String toString() {
        return mValue;
    }
}
