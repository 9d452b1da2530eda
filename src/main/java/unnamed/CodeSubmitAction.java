/*
 * Submits a verification code typed into an EditText for a given phone number and request id, and
 * turns a successful reply into a Session tagged with this action's session id. The short
 * constructor takes the session manager, client factory and activity router from the Digits
 * instance and delegates to the full constructor, which passes them to BaseAction. onSubmit then
 * sends the code through activityHolder with a callback whose success path calls handleResult.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ResultReceiver;
import android.widget.EditText;

import com.digits.sdk.android.StateButton;

public class CodeSubmitAction extends BaseAction {

    public final String phoneNumber;
    public final long requestId;
    public final String sessionId;

    public CodeSubmitAction(ResultReceiver resultReceiver, StateButton stateButton,
                     EditText editText, String phoneNumber, long requestId, String sessionId) {
        // The icon map's resources come from the button's context, so stateButton must not be null
        // here.
        this(resultReceiver, stateButton, editText, Digits.getSessionManager(),
                Digits.getInstance().getClientFactory(), phoneNumber, requestId, sessionId,
                new ResourceIconMap(stateButton.getContext().getResources()),
                Digits.getInstance().getActivityRouter());
    }
    public CodeSubmitAction(ResultReceiver resultReceiver, StateButton stateButton,
                     EditText editText, SessionManager<Session> activityHolderManager,
                     ClientFactory clientFactory, String phoneNumber, long requestId,
                     String sessionId, TextSource resourceText,
                     ActivityRouter router) {
        super(resultReceiver, stateButton, editText, clientFactory, resourceText, router,
                activityHolderManager);
        this.sessionId = sessionId;

        this.phoneNumber = phoneNumber;
        this.requestId = requestId;
    }

    public static String getSessionId(CodeSubmitAction action) {
        return action.sessionId;
    }

    @Override
    public void onSubmit(final Context context) {
        // When the text is invalid, nothing happens: the button and keyboard are left as they are
        // and no code is sent.
        if (isValid(editText.getText())){
            button.h();

            KeyboardUtils.hideKeyboard(context, editText);

            // The code is passed exactly as typed, with no trimming.
            final String code = editText.getText().toString();
            activityHolder.submitCode(phoneNumber, requestId, code,
                    new ActionCallback<SessionResponse>(context, this) {
                        @Override
                        public void success(TwitterResult<SessionResponse> result) {
                            // The same sessionId both creates the Session and is passed as
                            // handleResult's last argument.
                            handleResult(
                                    context,
                                    Session.create(
                                            result.data,
                                            sessionId),
                                    sessionId);
                        }
                    });
        }
    }

    @Override
    public void onDetach(Context context) {
        // does nothing
    }

    @Override
    public Uri getUri() {
        // does nothing
        return null;
    }
}
