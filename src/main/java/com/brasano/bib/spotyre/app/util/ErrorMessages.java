/*
 * Turns a RestError into a user-facing message by mapping its kind, and for HTTP errors its
 * status, to a string resource. HTTP-type errors get the status code appended in parentheses
 * through formatCountedMessage, while network errors use the plain resource text. Any path that
 * leaves the message null or empty, including a null error, ends in the generic unknown-error
 * text.
 */
package com.brasano.bib.spotyre.app.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.rest.error.RestError;

import java.util.Locale;

public final class ErrorMessages {
    /**
     * The returned string is never null. The final line substitutes the unknown-error text
     * whenever no branch produced a message, for example when error is null or its kind reaches
     * the empty default branch.
     */
    public static String getErrorMessage(@NonNull Context context, RestError error) {
        String message = null;
        if (error != null) {
            switch (error.kind) {
                case HTTP:
                    int resId;
                    // Stays 0 when the status is missing, so an HTTP error without a status reads
                    // as the unknown text followed by (0).
                    int httpCode = 0;
                    if (error.httpStatus != null) {
                        switch (error.httpStatus) {
                            case NOT_FOUND:
                                resId = R.string.queryError_notFound;
                                break;
                            case FORBIDDEN:
                                resId = R.string.queryError_forbiddenAccess;
                                break;
                            case BAD_REQUEST:
                                // Only an exact element match against the localized unique-RFID
                                // API text selects the RFID message. Any other 400 falls through
                                // to the unknown text.
                                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(error.messages) && error.messages.contains(ApplicationSpotyre.getInstance().getString(R.string.api_error_tyre_rfid_unique))) {
                                    resId = R.string.rfid_not_accessible;
                                    break;
                                }
                                resId = R.string.queryError_unknown;
                                break;
                            case GATEWAY_TIMEOUT:
                                resId = R.string.queryError_networkTimeout;
                                break;
                            case SERVICE_UNAVAILABLE:
                                resId = R.string.queryError_serverTemporaryUnavailable;
                                break;
                            default:
                                resId = R.string.queryError_unknown;
                                break;
                        }
                    } else {
                        resId = R.string.queryError_unknown;
                    }
                    if (error.httpStatus != null) {
                        httpCode = error.httpStatus.value();
                    }
                    // For example, a NOT_FOUND status whose value is 404 yields the not-found text
                    // followed by (404).
                    message = formatCountedMessage(context, resId, httpCode);
                    break;
                case HTTP_URL_NOT_FOUND:
                    message = formatCountedMessage(context, R.string.queryError_serverTemporaryUnavailable, error.httpStatus != null ? error.httpStatus.value() : 0);
                    break;
                case NETWORK:
                    // a timeout is recognised by the exception's class name or message
                    if (error.cause == null || (!error.cause.getClass().getSimpleName().toLowerCase().contains("timeout") && (error.cause.getMessage() == null || !error.cause.getMessage().toLowerCase().contains("timeout")))) {
                        message = context.getString(R.string.queryError_networkError);
                        break;
                    }
                    message = context.getString(R.string.queryError_networkTimeout);
                    break;
                case NETWORK_UNREACHABLE:
                    message = context.getString(R.string.queryError_networkUnreachable);
                    break;
                case UNKNOWN:
                    message = context.getString(R.string.queryError_unknown);
                    break;
                default:
                    break;
            }
        }
        return org.apache.commons.lang3.StringUtils.isEmpty(message) ? context.getString(R.string.queryError_unknown) : message;
    }

    private static String formatCountedMessage(Context ctx, int errStrId, int statusCode) {
        // The default locale governs how the %d code is rendered. The output is the resource text,
        // a space, then the code in parentheses.
        return String.format(Locale.getDefault(), "%s (%d)", new Object[]{ctx.getString(errStrId), Integer.valueOf(statusCode)});
    }
}
