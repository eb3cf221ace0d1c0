// Stand-in for the HTTP library's form body: already encoded name=value pairs.
package http;

import java.util.List;

public final class FormContent {
    public final String content;

    public FormContent(List<String> encodedNames, List<String> encodedValues) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < encodedNames.size(); i++) {
            builder.append(i > 0 ? "&" : "").append(encodedNames.get(i)).append('=').append(encodedValues.get(i));
        }
        content = builder.toString();
    }
}
