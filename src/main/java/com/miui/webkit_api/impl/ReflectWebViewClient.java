/*
 * Adapts the library's web view client callbacks onto a delegate object of any class by calling
 * the delegate's same-named public methods through reflection. Each callback unwraps the library
 * objects it receives into the underlying objects they carry, forwards them through ClientMethods,
 * and for the shouldInterceptRequest pair wraps a non-null result back into a WebResourceResponse.
 * ClientMethods resolves the delegate's methods once, on the first callback, and keeps them for
 * the life of this adapter. A callback the delegate does not declare with exactly the expected
 * parameter types fails only when that callback fires, as a RuntimeException. Every method
 * brackets its work with AppMethodBeat.i and AppMethodBeat.o calls that share one id, and each
 * return or throw is preceded by the matching o call.
 */
package com.miui.webkit_api.impl;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

import com.miui.webkit_api.ClientCertRequest;
import com.miui.webkit_api.HttpAuthHandler;
import com.miui.webkit_api.SslErrorHandler;
import com.miui.webkit_api.WebResourceError;
import com.miui.webkit_api.WebResourceRequest;
import com.miui.webkit_api.WebResourceResponse;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.bridge.WebViewClientInterface;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Method;

/**
 * Forwards web view client callbacks to a delegate object whose methods are looked up by reflection.
 */
public class ReflectWebViewClient implements WebViewClientInterface {
    /**
     * Lookup cache for the delegate's class. It stays null until the first callback calls
     * getClientMethods, so building an adapter costs no reflection.
     */
    private ClientMethods clientMethods;
    /**
     * The object that receives every forwarded call. It is set once in the constructor. Its
     * runtime class, not a declared type, decides which methods ClientMethods finds, and it is
     * passed as the receiver to every Method.invoke.
     */
    private Object delegate;

    /**
     * Builds the ClientMethods on first use and returns the same instance afterwards. Every
     * callback reaches the delegate only through this method, so the reflection lookups run at
     * most once per adapter along this path.
     */
    private ClientMethods getClientMethods() {
        AppMethodBeat.i(12225);
        if (this.clientMethods == null) {
            // Uses delegate.getClass(), so a null delegate passed to the constructor surfaces here
            // as a NullPointerException on the first callback, not at construction.
            this.clientMethods = new ClientMethods(this.delegate.getClass());
        }
        ClientMethods clientMethods = this.clientMethods;
        AppMethodBeat.o(12225);
        return clientMethods;
    }

    /**
     * Only stores the delegate. Method resolution is deferred to getClientMethods, so a delegate
     * missing callbacks is accepted here without error.
     */
    public ReflectWebViewClient(Object obj) {
        this.delegate = obj;
    }

    /**
     * Forwards the URL form of the override check. The WebView is replaced by what its getView()
     * returns, or by null when no WebView is given, and the delegate's result is returned unboxed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        AppMethodBeat.i(12226);
        boolean result = getClientMethods().callShouldOverrideUrlLoading(this.delegate, webView == null ? null : webView.getView(), str);
        AppMethodBeat.o(12226);
        return result;
    }

    /**
     * Request form of the override check. A non-null request must be a ReflectWebResourceRequest;
     * any other implementation makes the cast throw ClassCastException before the delegate is
     * reached. Its getObject() value, not the wrapper, is what the delegate receives.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        AppMethodBeat.i(12227);
        boolean result = getClientMethods().callShouldOverrideUrlLoadingWithRequest(this.delegate, webView == null ? null : webView.getView(), webResourceRequest == null ? null : ((ReflectWebResourceRequest) webResourceRequest).getObject());
        AppMethodBeat.o(12227);
        return result;
    }

    /**
     * The Bitmap is passed through unchanged, null included; only the WebView is unwrapped.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        AppMethodBeat.i(12228);
        getClientMethods().callOnPageStarted(this.delegate, webView == null ? null : webView.getView(), str, bitmap);
        AppMethodBeat.o(12228);
    }

    /**
     * Forwards only the view and URL; nothing is returned to the caller.
     */
    @Override
    public void onPageFinished(WebView webView, String str) {
        AppMethodBeat.i(12229);
        getClientMethods().callOnPageFinished(this.delegate, webView == null ? null : webView.getView(), str);
        AppMethodBeat.o(12229);
    }

    /**
     * Same shape as onPageFinished, routed to the delegate's onLoadResource(Object, String).
     */
    @Override
    public void onLoadResource(WebView webView, String str) {
        AppMethodBeat.i(12230);
        getClientMethods().callOnLoadResource(this.delegate, webView == null ? null : webView.getView(), str);
        AppMethodBeat.o(12230);
    }

    /**
     * Same shape as onPageFinished, routed to the delegate's onPageCommitVisible(Object, String).
     */
    @Override
    public void onPageCommitVisible(WebView webView, String str) {
        AppMethodBeat.i(12231);
        getClientMethods().callOnPageCommitVisible(this.delegate, webView == null ? null : webView.getView(), str);
        AppMethodBeat.o(12231);
    }

    /**
     * Lets the delegate supply a response for a URL. The delegate returns a raw object, which is
     * wrapped twice, first in ReflectWebResourceResponse and then in WebResourceResponse, so
     * callers see the library type.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        AppMethodBeat.i(12232);
        Object response = getClientMethods().callShouldInterceptRequest(this.delegate, webView == null ? null : webView.getView(), str);
        // A null from the delegate means no replacement response. It is returned as null instead
        // of being wrapped, and the o call is made on this early exit as well.
        if (response == null) {
            AppMethodBeat.o(12232);
            return null;
        }
        // Example: a delegate returning some response object r yields new WebResourceResponse(new
        // ReflectWebResourceResponse(r)). A null r never reaches this line.
        WebResourceResponse webResourceResponse = new WebResourceResponse(new ReflectWebResourceResponse(response));
        AppMethodBeat.o(12232);
        return webResourceResponse;
    }

    /**
     * Request form of shouldInterceptRequest. It has the same ReflectWebResourceRequest cast
     * precondition as the request form of shouldOverrideUrlLoading, and the same null and wrapping
     * handling of the result as the URL form above.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        AppMethodBeat.i(12233);
        Object response = getClientMethods().callShouldInterceptRequestWithRequest(this.delegate, webView == null ? null : webView.getView(), webResourceRequest == null ? null : ((ReflectWebResourceRequest) webResourceRequest).getObject());
        if (response == null) {
            AppMethodBeat.o(12233);
            return null;
        }
        WebResourceResponse webResourceResponse = new WebResourceResponse(new ReflectWebResourceResponse(response));
        AppMethodBeat.o(12233);
        return webResourceResponse;
    }

    /**
     * Both Message arguments are passed through unchanged. Only the WebView is unwrapped.
     */
    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message2) {
        AppMethodBeat.i(12234);
        getClientMethods().callOnTooManyRedirects(this.delegate, webView == null ? null : webView.getView(), message, message2);
        AppMethodBeat.o(12234);
    }

    /**
     * Legacy error form. The int code is boxed by ClientMethods and unboxed again by reflection,
     * because the delegate's method is looked up with a primitive int parameter.
     */
    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        AppMethodBeat.i(12235);
        getClientMethods().callOnReceivedError(this.delegate, webView == null ? null : webView.getView(), i, str, str2);
        AppMethodBeat.o(12235);
    }

    /**
     * Error form with request and error objects. Each non-null argument must be the matching
     * Reflect* implementation, or the cast throws. Nulls are forwarded as null.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        AppMethodBeat.i(12236);
        getClientMethods().callOnReceivedErrorWithRequest(this.delegate, webView == null ? null : webView.getView(), webResourceRequest == null ? null : ((ReflectWebResourceRequest) webResourceRequest).getObject(), webResourceError == null ? null : ((ReflectWebResourceError) webResourceError).getObject());
        AppMethodBeat.o(12236);
    }

    /**
     * The response here is unwrapped through WebResourceResponse.getObject() directly, with no
     * cast, unlike the request, which still needs the ReflectWebResourceRequest cast.
     */
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        AppMethodBeat.i(12237);
        getClientMethods().callOnReceivedHttpError(this.delegate, webView == null ? null : webView.getView(), webResourceRequest == null ? null : ((ReflectWebResourceRequest) webResourceRequest).getObject(), webResourceResponse == null ? null : webResourceResponse.getObject());
        AppMethodBeat.o(12237);
    }

    /**
     * Mirrors onTooManyRedirects: both Messages pass through and only the view is unwrapped.
     */
    @Override
    public void onFormResubmission(WebView webView, Message message, Message message2) {
        AppMethodBeat.i(12238);
        getClientMethods().callOnFormResubmission(this.delegate, webView == null ? null : webView.getView(), message, message2);
        AppMethodBeat.o(12238);
    }

    /**
     * The boolean flag is boxed on the way and must match a primitive boolean parameter on the
     * delegate.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        AppMethodBeat.i(12239);
        getClientMethods().callDoUpdateVisitedHistory(this.delegate, webView == null ? null : webView.getView(), str, z);
        AppMethodBeat.o(12239);
    }

    /**
     * The handler is unwrapped from ReflectSslErrorHandler, so any other SslErrorHandler
     * implementation fails the cast. The platform SslError is forwarded as is.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        AppMethodBeat.i(12240);
        getClientMethods().callOnReceivedSslError(this.delegate, webView == null ? null : webView.getView(), sslErrorHandler == null ? null : ((ReflectSslErrorHandler) sslErrorHandler).getObject(), sslError);
        AppMethodBeat.o(12240);
    }

    /**
     * The request must be a ReflectClientCertRequest when non-null. Its getObject() value is what
     * the delegate sees.
     */
    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        AppMethodBeat.i(12241);
        getClientMethods().callOnReceivedClientCertRequest(this.delegate, webView == null ? null : webView.getView(), clientCertRequest == null ? null : ((ReflectClientCertRequest) clientCertRequest).getObject());
        AppMethodBeat.o(12241);
    }

    /**
     * The handler is unwrapped from ReflectHttpAuthHandler. The two strings are forwarded in the
     * order received.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        AppMethodBeat.i(12242);
        getClientMethods().callOnReceivedHttpAuthRequest(this.delegate, webView == null ? null : webView.getView(), httpAuthHandler == null ? null : ((ReflectHttpAuthHandler) httpAuthHandler).getObject(), str, str2);
        AppMethodBeat.o(12242);
    }

    /**
     * Key-event override check. KeyEvent passes through and the delegate's Boolean result is
     * unboxed for the caller.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        AppMethodBeat.i(12243);
        boolean result = getClientMethods().callShouldOverrideKeyEvent(this.delegate, webView == null ? null : webView.getView(), keyEvent);
        AppMethodBeat.o(12243);
        return result;
    }

    /**
     * Forwards the KeyEvent unchanged. Nothing is returned.
     */
    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        AppMethodBeat.i(12244);
        getClientMethods().callOnUnhandledKeyEvent(this.delegate, webView == null ? null : webView.getView(), keyEvent);
        AppMethodBeat.o(12244);
    }

    /**
     * Both float scales are boxed to Float and must match primitive float parameters on the
     * delegate.
     */
    @Override
    public void onScaleChanged(WebView webView, float f, float f2) {
        AppMethodBeat.i(12245);
        getClientMethods().callOnScaleChanged(this.delegate, webView == null ? null : webView.getView(), f, f2);
        AppMethodBeat.o(12245);
    }

    /**
     * The three strings are forwarded in the order received.
     */
    @Override
    public void onReceivedLoginRequest(WebView webView, String str, String str2, String str3) {
        AppMethodBeat.i(12246);
        getClientMethods().callOnReceivedLoginRequest(this.delegate, webView == null ? null : webView.getView(), str, str2, str3);
        AppMethodBeat.o(12246);
    }

    /**
     * Caches the delegate's callback methods; a missing method stays null and fails only when called.
     */
    public static class ClientMethods {
        /**
         * Class the lookups run against, kept from the constructor argument.
         */
        private Class<?> targetClass;
        /**
         * Each Method field below holds a resolved public method of targetClass, or null when
         * getMethod threw. A null field is detected only in the matching call method.
         */
        private Method doUpdateVisitedHistoryMethod;
        private Method onFormResubmissionMethod;
        private Method onLoadResourceMethod;
        private Method onPageCommitVisibleMethod;
        private Method onPageFinishedMethod;
        private Method onPageStartedMethod;
        private Method onReceivedClientCertRequestMethod;
        private Method onReceivedErrorMethod;
        private Method onReceivedErrorWithRequestMethod;
        private Method onReceivedHttpAuthRequestMethod;
        private Method onReceivedHttpErrorMethod;
        private Method onReceivedLoginRequestMethod;
        private Method onReceivedSslErrorMethod;
        private Method onScaleChangedMethod;
        private Method onTooManyRedirectsMethod;
        private Method onUnhandledKeyEventMethod;
        private Method shouldInterceptRequestMethod;
        private Method shouldInterceptRequestWithRequestMethod;
        private Method shouldOverrideKeyEventMethod;
        private Method shouldOverrideUrlLoadingMethod;
        private Method shouldOverrideUrlLoadingWithRequestMethod;

        /**
         * Resolves each callback with its own try block, so one missing or mismatched method
         * leaves only its own field null and does not stop the rest. Class.getMethod matches
         * public methods, inherited ones included, whose parameter types equal the listed classes
         * exactly.
         */
        public ClientMethods(Class<?> cls) {
            AppMethodBeat.i(12247);
            this.targetClass = cls;
            try {
                // Exact matching means the delegate must declare shouldOverrideUrlLoading(Object,
                // String). A method declared (View, String) would not match, and this field would
                // stay null.
                this.shouldOverrideUrlLoadingMethod = this.targetClass.getMethod("shouldOverrideUrlLoading", new Class[]{Object.class, String.class});
            } catch (Exception ignored) {
            }
            try {
                // Same name as the lookup above. Here the second parameter is Object, so the two
                // overloads are told apart by parameter types: (Object, String) is the URL form
                // and (Object, Object) is the request form.
                this.shouldOverrideUrlLoadingWithRequestMethod = this.targetClass.getMethod("shouldOverrideUrlLoading", new Class[]{Object.class, Object.class});
            } catch (Exception ignored) {
            }
            try {
                this.onPageStartedMethod = this.targetClass.getMethod("onPageStarted", new Class[]{Object.class, String.class, Bitmap.class});
            } catch (Exception ignored) {
            }
            try {
                this.onPageFinishedMethod = this.targetClass.getMethod("onPageFinished", new Class[]{Object.class, String.class});
            } catch (Exception ignored) {
            }
            try {
                this.onLoadResourceMethod = this.targetClass.getMethod("onLoadResource", new Class[]{Object.class, String.class});
            } catch (Exception ignored) {
            }
            try {
                this.onPageCommitVisibleMethod = this.targetClass.getMethod("onPageCommitVisible", new Class[]{Object.class, String.class});
            } catch (Exception ignored) {
            }
            try {
                this.shouldInterceptRequestMethod = this.targetClass.getMethod("shouldInterceptRequest", new Class[]{Object.class, String.class});
            } catch (Exception ignored) {
            }
            try {
                this.shouldInterceptRequestWithRequestMethod = this.targetClass.getMethod("shouldInterceptRequest", new Class[]{Object.class, Object.class});
            } catch (Exception ignored) {
            }
            try {
                this.onTooManyRedirectsMethod = this.targetClass.getMethod("onTooManyRedirects", new Class[]{Object.class, Message.class, Message.class});
            } catch (Exception ignored) {
            }
            try {
                // Integer.TYPE requires a primitive int parameter. A delegate declaring Integer
                // would not be found.
                this.onReceivedErrorMethod = this.targetClass.getMethod("onReceivedError", new Class[]{Object.class, Integer.TYPE, String.class, String.class});
            } catch (Exception ignored) {
            }
            try {
                this.onReceivedErrorWithRequestMethod = this.targetClass.getMethod("onReceivedError", new Class[]{Object.class, Object.class, Object.class});
            } catch (Exception ignored) {
            }
            try {
                this.onReceivedHttpErrorMethod = this.targetClass.getMethod("onReceivedHttpError", new Class[]{Object.class, Object.class, Object.class});
            } catch (Exception ignored) {
            }
            try {
                this.onFormResubmissionMethod = this.targetClass.getMethod("onFormResubmission", new Class[]{Object.class, Message.class, Message.class});
            } catch (Exception ignored) {
            }
            try {
                // Boolean.TYPE requires a primitive boolean third parameter.
                this.doUpdateVisitedHistoryMethod = this.targetClass.getMethod("doUpdateVisitedHistory", new Class[]{Object.class, String.class, Boolean.TYPE});
            } catch (Exception ignored) {
            }
            try {
                // Only the handler is typed as Object. The third parameter must be declared as the
                // platform SslError class.
                this.onReceivedSslErrorMethod = this.targetClass.getMethod("onReceivedSslError", new Class[]{Object.class, Object.class, SslError.class});
            } catch (Exception ignored) {
            }
            try {
                this.onReceivedClientCertRequestMethod = this.targetClass.getMethod("onReceivedClientCertRequest", new Class[]{Object.class, Object.class});
            } catch (Exception ignored) {
            }
            try {
                this.onReceivedHttpAuthRequestMethod = this.targetClass.getMethod("onReceivedHttpAuthRequest", new Class[]{Object.class, Object.class, String.class, String.class});
            } catch (Exception ignored) {
            }
            try {
                this.shouldOverrideKeyEventMethod = this.targetClass.getMethod("shouldOverrideKeyEvent", new Class[]{Object.class, KeyEvent.class});
            } catch (Exception ignored) {
            }
            try {
                this.onUnhandledKeyEventMethod = this.targetClass.getMethod("onUnhandledKeyEvent", new Class[]{Object.class, KeyEvent.class});
            } catch (Exception ignored) {
            }
            try {
                // Float.TYPE for both scales, so both must be declared as primitive float.
                this.onScaleChangedMethod = this.targetClass.getMethod("onScaleChanged", new Class[]{Object.class, Float.TYPE, Float.TYPE});
            } catch (Exception ignored) {
            }
            try {
                this.onReceivedLoginRequestMethod = this.targetClass.getMethod("onReceivedLoginRequest", new Class[]{Object.class, String.class, String.class, String.class});
            } catch (Exception ignored) {
            }
            AppMethodBeat.o(12247);
        }

        /**
         * Each call method follows the same pattern. A null Method raises NoSuchMethodException
         * naming the callback. Otherwise the method is invoked on the given receiver with the
         * remaining arguments. Any exception is wrapped in a RuntimeException and rethrown, so
         * callers never see checked exceptions.
         */
        public boolean callShouldOverrideUrlLoading(Object obj, Object obj2, String str) {
            AppMethodBeat.i(12248);
            boolean z;
            try {
                // This throw is inside the try, so the NoSuchMethodException is caught below and
                // reaches the caller as the cause of a RuntimeException, not unwrapped.
                if (this.shouldOverrideUrlLoadingMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("shouldOverrideUrlLoading");
                    AppMethodBeat.o(12248);
                    throw noSuchMethodException;
                }
                // The result is cast to Boolean and unboxed. A delegate returning null here causes
                // a NullPointerException, which the catch wraps like any other failure.
                z = ((Boolean) this.shouldOverrideUrlLoadingMethod.invoke(obj, new Object[]{obj2, str})).booleanValue();
                AppMethodBeat.o(12248);
                return z;
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12248);
                throw runtimeException;
            }
        }

        /**
         * Request form: the third argument is the raw request object unwrapped by the caller,
         * passed through as Object.
         */
        public boolean callShouldOverrideUrlLoadingWithRequest(Object obj, Object obj2, Object obj3) {
            AppMethodBeat.i(12249);
            boolean z;
            try {
                if (this.shouldOverrideUrlLoadingWithRequestMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("shouldOverrideUrlLoading");
                    AppMethodBeat.o(12249);
                    throw noSuchMethodException;
                }
                z = ((Boolean) this.shouldOverrideUrlLoadingWithRequestMethod.invoke(obj, new Object[]{obj2, obj3})).booleanValue();
                AppMethodBeat.o(12249);
                return z;
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12249);
                throw runtimeException;
            }
        }

        /**
         * Void callbacks ignore invoke's return value. The exit call is made before leaving the
         * try on success.
         */
        public void callOnPageStarted(Object obj, Object obj2, String str, Bitmap bitmap) {
            AppMethodBeat.i(12250);
            try {
                if (this.onPageStartedMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onPageStarted");
                    AppMethodBeat.o(12250);
                    throw noSuchMethodException;
                }
                this.onPageStartedMethod.invoke(obj, new Object[]{obj2, str, bitmap});
                AppMethodBeat.o(12250);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12250);
                throw runtimeException;
            }
        }

        public void callOnPageFinished(Object obj, Object obj2, String str) {
            AppMethodBeat.i(12251);
            try {
                if (this.onPageFinishedMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onPageFinished");
                    AppMethodBeat.o(12251);
                    throw noSuchMethodException;
                }
                this.onPageFinishedMethod.invoke(obj, new Object[]{obj2, str});
                AppMethodBeat.o(12251);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12251);
                throw runtimeException;
            }
        }

        public void callOnLoadResource(Object obj, Object obj2, String str) {
            AppMethodBeat.i(12252);
            try {
                if (this.onLoadResourceMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onLoadResource");
                    AppMethodBeat.o(12252);
                    throw noSuchMethodException;
                }
                this.onLoadResourceMethod.invoke(obj, new Object[]{obj2, str});
                AppMethodBeat.o(12252);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12252);
                throw runtimeException;
            }
        }

        public void callOnPageCommitVisible(Object obj, Object obj2, String str) {
            AppMethodBeat.i(12253);
            try {
                if (this.onPageCommitVisibleMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onPageCommitVisible");
                    AppMethodBeat.o(12253);
                    throw noSuchMethodException;
                }
                this.onPageCommitVisibleMethod.invoke(obj, new Object[]{obj2, str});
                AppMethodBeat.o(12253);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12253);
                throw runtimeException;
            }
        }

        /**
         * Returns the delegate's result as an untyped object, null included. Wrapping into
         * WebResourceResponse is left to the caller.
         */
        public Object callShouldInterceptRequest(Object obj, Object obj2, String str) {
            AppMethodBeat.i(12254);
            try {
                if (this.shouldInterceptRequestMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("shouldInterceptRequest");
                    AppMethodBeat.o(12254);
                    throw noSuchMethodException;
                }
                Object result = this.shouldInterceptRequestMethod.invoke(obj, new Object[]{obj2, str});
                AppMethodBeat.o(12254);
                return result;
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12254);
                throw runtimeException;
            }
        }

        /**
         * Same as the URL form, but the second argument is the raw request object.
         */
        public Object callShouldInterceptRequestWithRequest(Object obj, Object obj2, Object obj3) {
            AppMethodBeat.i(12255);
            try {
                if (this.shouldInterceptRequestWithRequestMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("shouldInterceptRequest");
                    AppMethodBeat.o(12255);
                    throw noSuchMethodException;
                }
                Object result = this.shouldInterceptRequestWithRequestMethod.invoke(obj, new Object[]{obj2, obj3});
                AppMethodBeat.o(12255);
                return result;
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12255);
                throw runtimeException;
            }
        }

        /**
         * The receiver comes first, then the view and both Messages, matching the lookup order
         * (Object, Message, Message).
         */
        public void callOnTooManyRedirects(Object obj, Object obj2, Message message, Message message2) {
            AppMethodBeat.i(12256);
            try {
                if (this.onTooManyRedirectsMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onTooManyRedirects");
                    AppMethodBeat.o(12256);
                    throw noSuchMethodException;
                }
                this.onTooManyRedirectsMethod.invoke(obj, new Object[]{obj2, message, message2});
                AppMethodBeat.o(12256);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12256);
                throw runtimeException;
            }
        }

        /**
         * The int is boxed here because invoke takes an Object array. Reflection unboxes it to
         * match the primitive int parameter found in the constructor.
         */
        public void callOnReceivedError(Object obj, Object obj2, int i, String str, String str2) {
            AppMethodBeat.i(12257);
            try {
                if (this.onReceivedErrorMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onReceivedError");
                    AppMethodBeat.o(12257);
                    throw noSuchMethodException;
                }
                this.onReceivedErrorMethod.invoke(obj, new Object[]{obj2, Integer.valueOf(i), str, str2});
                AppMethodBeat.o(12257);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12257);
                throw runtimeException;
            }
        }

        /**
         * Three untyped arguments: the view, the raw request and the raw error.
         */
        public void callOnReceivedErrorWithRequest(Object obj, Object obj2, Object obj3, Object obj4) {
            AppMethodBeat.i(12258);
            try {
                if (this.onReceivedErrorWithRequestMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onReceivedError");
                    AppMethodBeat.o(12258);
                    throw noSuchMethodException;
                }
                this.onReceivedErrorWithRequestMethod.invoke(obj, new Object[]{obj2, obj3, obj4});
                AppMethodBeat.o(12258);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12258);
                throw runtimeException;
            }
        }

        /**
         * Three untyped arguments: the view, the raw request and the raw response.
         */
        public void callOnReceivedHttpError(Object obj, Object obj2, Object obj3, Object obj4) {
            AppMethodBeat.i(12259);
            try {
                if (this.onReceivedHttpErrorMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onReceivedHttpError");
                    AppMethodBeat.o(12259);
                    throw noSuchMethodException;
                }
                this.onReceivedHttpErrorMethod.invoke(obj, new Object[]{obj2, obj3, obj4});
                AppMethodBeat.o(12259);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12259);
                throw runtimeException;
            }
        }

        public void callOnFormResubmission(Object obj, Object obj2, Message message, Message message2) {
            AppMethodBeat.i(12260);
            try {
                if (this.onFormResubmissionMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onFormResubmission");
                    AppMethodBeat.o(12260);
                    throw noSuchMethodException;
                }
                this.onFormResubmissionMethod.invoke(obj, new Object[]{obj2, message, message2});
                AppMethodBeat.o(12260);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12260);
                throw runtimeException;
            }
        }

        /**
         * The boolean is boxed with Boolean.valueOf for invoke and unboxed by reflection to match
         * the primitive boolean parameter.
         */
        public void callDoUpdateVisitedHistory(Object obj, Object obj2, String str, boolean z) {
            AppMethodBeat.i(12261);
            try {
                if (this.doUpdateVisitedHistoryMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("doUpdateVisitedHistory");
                    AppMethodBeat.o(12261);
                    throw noSuchMethodException;
                }
                this.doUpdateVisitedHistoryMethod.invoke(obj, new Object[]{obj2, str, Boolean.valueOf(z)});
                AppMethodBeat.o(12261);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12261);
                throw runtimeException;
            }
        }

        /**
         * The handler is untyped. The SslError keeps its declared type to match the lookup.
         */
        public void callOnReceivedSslError(Object obj, Object obj2, Object obj3, SslError sslError) {
            AppMethodBeat.i(12262);
            try {
                if (this.onReceivedSslErrorMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onReceivedSslError");
                    AppMethodBeat.o(12262);
                    throw noSuchMethodException;
                }
                this.onReceivedSslErrorMethod.invoke(obj, new Object[]{obj2, obj3, sslError});
                AppMethodBeat.o(12262);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12262);
                throw runtimeException;
            }
        }

        /**
         * Forwards the view and the raw certificate request.
         */
        public void callOnReceivedClientCertRequest(Object obj, Object obj2, Object obj3) {
            AppMethodBeat.i(12263);
            try {
                if (this.onReceivedClientCertRequestMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onReceivedClientCertRequest");
                    AppMethodBeat.o(12263);
                    throw noSuchMethodException;
                }
                this.onReceivedClientCertRequestMethod.invoke(obj, new Object[]{obj2, obj3});
                AppMethodBeat.o(12263);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12263);
                throw runtimeException;
            }
        }

        /**
         * Forwards the raw handler followed by the two strings.
         */
        public void callOnReceivedHttpAuthRequest(Object obj, Object obj2, Object obj3, String str, String str2) {
            AppMethodBeat.i(12264);
            try {
                if (this.onReceivedHttpAuthRequestMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onReceivedHttpAuthRequest");
                    AppMethodBeat.o(12264);
                    throw noSuchMethodException;
                }
                this.onReceivedHttpAuthRequestMethod.invoke(obj, new Object[]{obj2, obj3, str, str2});
                AppMethodBeat.o(12264);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12264);
                throw runtimeException;
            }
        }

        /**
         * Same Boolean cast as the override check above, so a null delegate result is wrapped as a
         * RuntimeException.
         */
        public boolean callShouldOverrideKeyEvent(Object obj, Object obj2, KeyEvent keyEvent) {
            AppMethodBeat.i(12265);
            boolean z;
            try {
                if (this.shouldOverrideKeyEventMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("shouldOverrideKeyEvent");
                    AppMethodBeat.o(12265);
                    throw noSuchMethodException;
                }
                z = ((Boolean) this.shouldOverrideKeyEventMethod.invoke(obj, new Object[]{obj2, keyEvent})).booleanValue();
                AppMethodBeat.o(12265);
                return z;
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12265);
                throw runtimeException;
            }
        }

        public void callOnUnhandledKeyEvent(Object obj, Object obj2, KeyEvent keyEvent) {
            AppMethodBeat.i(12266);
            try {
                if (this.onUnhandledKeyEventMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onUnhandledKeyEvent");
                    AppMethodBeat.o(12266);
                    throw noSuchMethodException;
                }
                this.onUnhandledKeyEventMethod.invoke(obj, new Object[]{obj2, keyEvent});
                AppMethodBeat.o(12266);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12266);
                throw runtimeException;
            }
        }

        /**
         * Both floats are boxed with Float.valueOf for invoke.
         */
        public void callOnScaleChanged(Object obj, Object obj2, float f, float f2) {
            AppMethodBeat.i(12267);
            try {
                if (this.onScaleChangedMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onScaleChanged");
                    AppMethodBeat.o(12267);
                    throw noSuchMethodException;
                }
                this.onScaleChangedMethod.invoke(obj, new Object[]{obj2, Float.valueOf(f), Float.valueOf(f2)});
                AppMethodBeat.o(12267);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12267);
                throw runtimeException;
            }
        }

        /**
         * The last forwarder: the view plus three strings, in the order the lookup declared them.
         */
        public void callOnReceivedLoginRequest(Object obj, Object obj2, String str, String str2, String str3) {
            AppMethodBeat.i(12268);
            try {
                if (this.onReceivedLoginRequestMethod == null) {
                    NoSuchMethodException noSuchMethodException = new NoSuchMethodException("onReceivedLoginRequest");
                    AppMethodBeat.o(12268);
                    throw noSuchMethodException;
                }
                this.onReceivedLoginRequestMethod.invoke(obj, new Object[]{obj2, str, str2, str3});
                AppMethodBeat.o(12268);
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(12268);
                throw runtimeException;
            }
        }
    }
}
