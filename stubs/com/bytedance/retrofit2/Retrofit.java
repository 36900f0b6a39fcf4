// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
// create(Class) turns an annotated interface into calls: each method's annotations and arguments build a
// Request, which runs through the interceptors and then through the client (UrlConnectionClient by default).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.IClientCall;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.intercept.RealInterceptorChain;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Retrofit {
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final String endpoint;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final List<Interceptor> interceptors;
    private final Executor httpExecutor;
    private final Client.Provider clientProvider;
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    Retrofit(Builder builder) {
        this.endpoint = builder.endpoint;
        this.converterFactories = Collections.unmodifiableList(new ArrayList<>(builder.converterFactories));
        this.callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(builder.callAdapterFactories));
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.httpExecutor = builder.httpExecutor != null ? builder.httpExecutor : DEFAULT_EXECUTOR;
        this.clientProvider = builder.clientProvider;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public Executor httpExecutor() {
        return httpExecutor;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                }
                ServiceMethod serviceMethod = loadServiceMethod(method);
                return serviceMethod.callAdapter.adapt(new HttpCall<>(serviceMethod, args == null ? new Object[0] : args));
            }
        });
    }

    ServiceMethod loadServiceMethod(Method method) {
        ServiceMethod result = serviceMethods.get(method);
        if (result == null) {
            result = new ServiceMethod(this, method);
            serviceMethods.put(method, result);
        }
        return result;
    }

    CallAdapter<?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : callAdapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        if (rawType(returnType) == Call.class && returnType instanceof ParameterizedType) {
            final Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
            return new CallAdapter<Call<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public <R> Call<?> adapt(Call<R> call) {
                    return call;
                }
            };
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    Converter<Object, ?> responseConverter(Type type, Annotation[] annotations) {
        if (type == TypedInput.class) {
            return new Converter<Object, Object>() {
                @Override
                public Object convert(Object value) {
                    return value;
                }
            };
        }
        if (type == String.class) {
            return new Converter<Object, Object>() {
                @Override
                public Object convert(Object value) throws IOException {
                    TypedInput input = (TypedInput) value;
                    return new String(readAll(input.in()), charsetOf(input.mimeType()));
                }
            };
        }
        if (type == Void.class) {
            return new Converter<Object, Object>() {
                @Override
                public Object convert(Object value) {
                    return null;
                }
            };
        }
        for (Converter.Factory factory : converterFactories) {
            @SuppressWarnings("unchecked")
            Converter<Object, ?> converter = (Converter<Object, ?>) factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("No response converter for " + type);
    }

    Converter<Object, ?> requestConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        for (Converter.Factory factory : converterFactories) {
            @SuppressWarnings("unchecked")
            Converter<Object, ?> converter = (Converter<Object, ?>) factory.requestBodyConverter(type,
                    parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return converter;
            }
        }
        return null;
    }

    Client newClient() {
        Client client = clientProvider != null ? clientProvider.createClient() : null;
        return client != null ? client : UrlConnectionClient.getInstance();
    }

    static Class<?> rawType(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    static String charsetOf(String mimeType) {
        if (mimeType != null) {
            for (String part : mimeType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** What one interface method sends and how its answer is read. */
    static final class ServiceMethod {
        final Retrofit retrofit;
        final Method method;
        final String httpMethod;
        final String relativeUrl;
        final boolean formEncoded;
        final List<Header> fixedHeaders = new ArrayList<>();
        final CallAdapter<?> callAdapter;
        final Type responseType;
        final Converter<Object, ?> responseConverter;
        final Annotation[][] parameterAnnotations;
        final Type[] parameterTypes;

        ServiceMethod(Retrofit retrofit, Method method) {
            this.retrofit = retrofit;
            this.method = method;
            String verb = null;
            String path = null;
            boolean form = false;
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof GET) {
                    verb = "GET";
                    path = ((GET) annotation).value();
                } else if (annotation instanceof POST) {
                    verb = "POST";
                    path = ((POST) annotation).value();
                } else if (annotation instanceof FormUrlEncoded) {
                    form = true;
                } else if (annotation instanceof Headers) {
                    for (String line : ((Headers) annotation).value()) {
                        int colon = line.indexOf(':');
                        if (colon <= 0) {
                            throw new IllegalArgumentException("@Headers value must be \"Name: Value\": " + line);
                        }
                        fixedHeaders.add(new Header(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                    }
                }
            }
            if (verb == null) {
                throw new IllegalArgumentException("HTTP method annotation is required on " + method);
            }
            this.httpMethod = verb;
            this.relativeUrl = path == null ? "" : path.trim();
            this.formEncoded = form;
            this.callAdapter = retrofit.callAdapter(method.getGenericReturnType(), method.getAnnotations());
            this.responseType = callAdapter.responseType();
            this.responseConverter = retrofit.responseConverter(responseType, method.getAnnotations());
            this.parameterAnnotations = method.getParameterAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
        }

        Request toRequest(Object[] args) throws IOException {
            String url = relativeUrl;
            StringBuilder query = new StringBuilder();
            StringBuilder form = new StringBuilder();
            List<Header> headers = new ArrayList<>(fixedHeaders);
            TypedOutput body = null;
            boolean addCommonParam = false;
            Object extraInfo = null;
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof Url) {
                        url = arg == null ? "" : arg.toString();
                    } else if (annotation instanceof Path) {
                        String name = ((Path) annotation).value();
                        if (arg == null) throw new IllegalArgumentException("Path parameter \"" + name + "\" is null.");
                        url = url.replace("{" + name + "}", encode(arg.toString()));
                    } else if (annotation instanceof Query) {
                        if (arg != null) append(query, ((Query) annotation).value(), arg);
                    } else if (annotation instanceof QueryMap) {
                        if (arg != null) {
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    append(query, entry.getKey().toString(), entry.getValue());
                                }
                            }
                        }
                    } else if (annotation instanceof Field) {
                        if (arg != null) append(form, ((Field) annotation).value(), arg);
                    } else if (annotation instanceof FieldMap) {
                        if (arg != null) {
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    append(form, entry.getKey().toString(), entry.getValue());
                                }
                            }
                        }
                    } else if (annotation instanceof com.bytedance.retrofit2.http.Header) {
                        if (arg != null) {
                            headers.add(new Header(((com.bytedance.retrofit2.http.Header) annotation).value(), arg.toString()));
                        }
                    } else if (annotation instanceof HeaderList) {
                        if (arg != null) {
                            for (Object header : (List<?>) arg) {
                                if (header != null) headers.add((Header) header);
                            }
                        }
                    } else if (annotation instanceof Body) {
                        body = toBody(arg, i);
                    } else if (annotation instanceof AddCommonParam) {
                        addCommonParam = arg != null && (Boolean) arg;
                    } else if (annotation instanceof ExtraInfo) {
                        extraInfo = arg;
                    }
                }
            }
            if (formEncoded) {
                body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8",
                        form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (body == null && "POST".equals(httpMethod)) {
                body = new TypedByteArray("application/octet-stream", new byte[0]);
            }
            String full = resolve(retrofit.endpoint, url);
            if (query.length() > 0) {
                full = full + (full.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            return new Request(httpMethod, full, headers, body, addCommonParam, false, extraInfo);
        }

        private TypedOutput toBody(Object arg, int index) throws IOException {
            if (arg == null) throw new IllegalArgumentException("Body parameter is null.");
            if (arg instanceof TypedOutput) return (TypedOutput) arg;
            Converter<Object, ?> converter = retrofit.requestConverter(parameterTypes[index], parameterAnnotations[index],
                    method.getAnnotations());
            if (converter != null) return (TypedOutput) converter.convert(arg);
            if (arg instanceof String) {
                return new TypedByteArray("text/plain; charset=UTF-8", ((String) arg).getBytes(StandardCharsets.UTF_8));
            }
            throw new IllegalArgumentException("No request converter for " + parameterTypes[index]);
        }

        private static void append(StringBuilder to, String name, Object value) {
            if (to.length() > 0) to.append('&');
            to.append(encode(name)).append('=').append(encode(value.toString()));
        }

        static String resolve(String endpoint, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) return url;
            if (endpoint == null) throw new IllegalArgumentException("No endpoint for relative url " + url);
            URI base = URI.create(endpoint);
            if (base.getRawPath() == null || base.getRawPath().isEmpty()) {
                base = URI.create(endpoint + "/");
            }
            return url.isEmpty() ? base.toString() : base.resolve(url).toString();
        }

        Object convert(TypedInput body) throws IOException {
            return responseConverter.convert(body);
        }
    }

    /** The last link of every chain: sends the request through the client and reads the answer. */
    static final class CallServerInterceptor implements Interceptor {
        private final HttpCall<?> call;

        CallServerInterceptor(HttpCall<?> call) {
            this.call = call;
        }

        @Override
        public SsResponse intercept(Chain chain) throws Exception {
            Request request = chain.request();
            IClientCall clientCall = call.serviceMethod.retrofit.newClient().newSsCall(request);
            if (clientCall == null) {
                throw new IOException("No client serves " + request.getUrl());
            }
            call.clientCall = clientCall;
            if (call.canceled) {
                clientCall.cancel();
                throw new IOException("Canceled");
            }
            Response raw = clientCall.execute();
            if (!raw.isSuccessful()) {
                return SsResponse.error(raw.getBody(), raw);
            }
            return SsResponse.success(raw.getBody() == null ? null : call.serviceMethod.convert(raw.getBody()), raw);
        }
    }

    static final class HttpCall<T> implements Call<T> {
        final ServiceMethod serviceMethod;
        final Object[] args;
        volatile boolean canceled;
        volatile IClientCall clientCall;
        private boolean executed;
        private Request request;

        HttpCall(ServiceMethod serviceMethod, Object[] args) {
            this.serviceMethod = serviceMethod;
            this.args = args;
        }

        @SuppressWarnings("unchecked")
        @Override
        public SsResponse<T> execute() throws Exception {
            synchronized (this) {
                if (executed) throw new IllegalStateException("Already executed.");
                executed = true;
            }
            Request built = request();
            List<Interceptor> chain = new ArrayList<>(serviceMethod.retrofit.interceptors);
            chain.add(new CallServerInterceptor(this));
            return (SsResponse<T>) new RealInterceptorChain(chain, 0, built, this, null).proceed(built);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            if (callback == null) throw new NullPointerException("callback == null");
            serviceMethod.retrofit.httpExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    SsResponse<T> response;
                    try {
                        response = execute();
                    } catch (Throwable t) {
                        callback.onFailure(HttpCall.this, t);
                        return;
                    }
                    callback.onResponse(HttpCall.this, response);
                    if (callback instanceof ExpandCallback) {
                        ((ExpandCallback<T>) callback).onAsyncResponse(HttpCall.this, response);
                    }
                }
            });
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
            IClientCall c = clientCall;
            if (c != null) c.cancel();
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public synchronized Request request() {
            if (request == null) {
                try {
                    request = serviceMethod.toRequest(args);
                } catch (IOException e) {
                    throw new RuntimeException("Unable to create request.", e);
                }
            }
            return request;
        }

        @Override
        public void abort() {
            cancel();
        }

        @Override
        public Object getTag() {
            return null;
        }

        @Override
        public Call<T> clone_2() {
            return new HttpCall<>(serviceMethod, args);
        }
    }

    public static final class Builder {
        private String endpoint;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Executor httpExecutor;
        private Client.Provider clientProvider;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            return setEndpoint(baseUrl);
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = executor;
            return this;
        }

        public Builder client(Client.Provider provider) {
            this.clientProvider = provider;
            return this;
        }

        public Retrofit build() {
            if (endpoint == null) throw new IllegalStateException("Endpoint may not be null.");
            return new Retrofit(this);
        }
    }
}
