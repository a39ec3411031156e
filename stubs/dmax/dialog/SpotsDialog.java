// Stand-in for the spots progress dialog: a plain AlertDialog showing the message set on it.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            // An initial message keeps the message view, so a later setMessage shows.
            return new AlertDialog.Builder(context).setMessage("").create();
        }
    }
}
