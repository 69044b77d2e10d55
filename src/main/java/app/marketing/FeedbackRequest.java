/*
 * Collects named, non-null parameters in insertion order through chainable addParam calls and
 * prints them as text.
 */
package app.marketing;

import kotlin.jvm.internal.Intrinsics;
import java.util.LinkedHashMap;

public final class FeedbackRequest {
    public LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public final FeedbackRequest addParam(String paramName, Object param) {
        Intrinsics.checkNotNullParameter(paramName, "paramName");
        Intrinsics.checkNotNullParameter(param, "param");
        // A repeated name replaces the value but keeps the key's first position.
        params.put(paramName, param);
        return this;
    }

    @Override
    public String toString() {
        return "Params{method_name='" + null + "', args=" + this.params + '}';
    }
}
