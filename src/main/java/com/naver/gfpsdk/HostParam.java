/*
 * Holds host-supplied string key/value metadata, collected through a Builder and read back either
 * as a map or as a JSON object string. The Builder creates one Param with an empty HashMap, and
 * build() wraps that same Param, so entries added to the Builder after build() also show up in the
 * HostParam already built.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HostParam implements Serializable {
    Param param;

    private HostParam(Param param) {
        this.param = param;
    }

    public Map<String, String> getMetaParam() {
        return this.param.metaParam;
    }

    public String getMetaParameter() {
        try {
            // Any exception while building or serializing the JSON object is swallowed, and an
            // empty string is returned instead.
            return new JSONObject(this.param.metaParam).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static final class Param implements Serializable {
        private Map<String, String> metaParam;
    }


    public static final class Builder {
        Param param;

        public Builder() {
            this.param = new Param();
            this.param.metaParam = new HashMap<String, String>();
        }

        public HostParam build() {
            return new HostParam(this.param);
        }

        public Builder setMetaParam(@NonNull Map<String, String> metaParam) {
            // A map that CollectionUtils reports as empty adds nothing. Each entry passes through
            // addMetaParam, so blank keys or values are dropped and a repeated key overwrites the
            // earlier value.
            for (Map.Entry<String, String> entry : (CollectionUtils.isEmpty(metaParam) ? new HashMap<String, String>() : metaParam).entrySet()) {
                addMetaParam(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder addMetaParam(@NonNull String key, @NonNull String value) {
            if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                this.param.metaParam.put(key, value);
            }
            return this;
        }
    }
}
