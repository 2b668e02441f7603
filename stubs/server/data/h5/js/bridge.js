/* Part of the replacement backend (stubs/server): the page side of the app's JavaScript bridge
   (h5.BridgeHighWebView). The app calls WebViewJavascriptBridge._handleMessageFromNative with
   {handlerName, data, callbackId} or an answer {responseId, responseData}; the page reaches the app
   through window.BridgeNative.onMessage. Messages wait until the page calls init. */
(function () {
    var handlers = {}, callbacks = {}, defaultHandler = null, waiting = [], uid = 0;

    function toNative(message) {
        if (window.BridgeNative) {
            window.BridgeNative.onMessage(JSON.stringify(message));
        }
    }

    function dispatch(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, function (data) {
                if (message.callbackId) {
                    toNative({responseId: message.callbackId, responseData: data});
                }
            });
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
            var messages = waiting;
            waiting = null;
            messages.forEach(dispatch);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        send: function (data, callback) {
            var message = {data: data};
            if (callback) {
                message.callbackId = 'js_cb_' + (++uid);
                callbacks[message.callbackId] = callback;
            }
            toNative(message);
        },
        _handleMessageFromNative: function (message) {
            if (waiting) {
                waiting.push(message);
            } else {
                dispatch(message);
            }
        }
    };

    /* POSTs the parameters to the server's call and hands the reply's data (or its message) on. */
    window.serverCall = function (name, params, done) {
        var body = Object.keys(params).map(function (k) {
            return encodeURIComponent(k) + '=' + encodeURIComponent(params[k]);
        }).join('&');
        var xhr = new XMLHttpRequest();
        xhr.open('POST', '/api/' + name);
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
        xhr.onload = function () {
            var reply = JSON.parse(xhr.responseText);
            done(reply.code === 0 ? reply.data : null, reply.message);
        };
        xhr.send(body);
    };
})();
