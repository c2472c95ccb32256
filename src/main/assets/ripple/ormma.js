/* The ORMMA and MRAID calls of an ad page, answered by the app's RippleBridge, and the ormmaview
 * events through which the bridge reports back. */
(function () {
  var bridge = window.RippleBridge, listeners = {}, properties = { state: "loading" };
  var expandProperties = { width: -1, height: -1, useCustomClose: false, isModal: true }, resizeProperties = null;
  var deviceEvents = ["network", "networkChange", "location", "locationChange", "heading", "headingChange", "shake",
    "tilt", "tiltChange", "orientation", "orientationChange", "screen", "screenChange", "size", "sizeChange",
    "keyboard", "keyboardChange"];

  function fire(event, args) {
    var list = (listeners[event] || []).slice();
    for (var i = 0; i < list.length; i++) list[i].apply(null, args || []);
  }

  window.ormmaview = {
    fireChangeEvent: function (change) {
      for (var key in change) properties[key] = change[key];
      if ("ready" in change) fire("ready");
      if (change.state) fire("stateChange", [change.state]);
      if (change.size) fire("sizeChange", [change.size.width, change.size.height]);
      if ("network" in change) fire("networkChange", [change.network]);
      if (change.location) fire("locationChange", [change.location.lat, change.location.lon, change.location.acc]);
      if ("heading" in change) fire("headingChange", [change.heading]);
      if (change.tilt) fire("tiltChange", [change.tilt.x, change.tilt.y, change.tilt.z]);
      if ("orientation" in change) fire("orientationChange", [change.orientation]);
      if (change.screenSize) fire("screenChange", [change.screenSize.width, change.screenSize.height]);
      if ("keyboardState" in change) fire("keyboardChange", [change.keyboardState]);
      fire("change", [change]);
    },
    fireErrorEvent: function (message, action) { fire("error", [message, action]); },
    fireShakeEvent: function () { fire("shake"); },
    fireAssetReadyEvent: function (alias, file) { fire("assetReady", [alias, file]); },
    fireAssetRemovedEvent: function (alias) { fire("assetRemoved", [alias]); },
    fireAssetRetiredEvent: function (alias) { fire("assetRetired", [alias]); }
  };

  var api = {
    getVersion: function () { return "2.0"; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
      if (deviceEvents.indexOf(event) >= 0) bridge.activate(event);
    },
    removeEventListener: function (event, listener) {
      var list = listeners[event] || [];
      if (list.indexOf(listener) >= 0) list.splice(list.indexOf(listener), 1);
      if (deviceEvents.indexOf(event) >= 0 && list.length == 0) bridge.deactivate(event);
    },
    getState: function () { return properties.state; },
    isViewable: function () { return properties.state != "hidden"; },
    getSize: function () { return properties.size; },
    getMaxSize: function () { return properties.maxSize; },
    getScreenSize: function () { return properties.screenSize; },
    getOrientation: function () { return properties.orientation; },
    getNetwork: function () { return properties.network; },
    supports: function (feature) { return (properties.supports || []).indexOf(feature) >= 0; },
    getExpandProperties: function () { return expandProperties; },
    setExpandProperties: function (p) { for (var key in p) expandProperties[key] = p[key]; },
    getResizeProperties: function () { return resizeProperties; },
    setResizeProperties: function (p) { resizeProperties = p; },
    expand: function (url) { bridge.expandMRAID(url || "", JSON.stringify(expandProperties)); },
    resize: function () { bridge.resize(JSON.stringify(resizeProperties)); },
    close: function () { bridge.close(); },
    hide: function () { bridge.hide(); },
    show: function () { bridge.show(); },
    useCustomClose: function (custom) { expandProperties.useCustomClose = custom; bridge.useCustomClose(custom); },
    open: function (url) { bridge.open(url, false, false, false); },
    openMap: function (location, fullscreen) { bridge.openMap(location, !!fullscreen); },
    playVideo: function (url) { bridge.playVideo(url, false, true, true, false, [-1, -1], "normal", "exit"); },
    storePicture: function (url) { bridge.storePicture(url); },
    createCalendarEvent: function (event) {
      bridge.createCalendarEvent(JSON.stringify(event), event.recurrence ? JSON.stringify(event.recurrence) : null);
    },
    createEvent: function (date, title, body) { bridge.createEvent("" + date, title, body); },
    sendMail: function (to, subject, body) { bridge.sendMail(to, subject, body); },
    sendSMS: function (to, body) { bridge.sendSMS(to, body); },
    makeCall: function (number) { bridge.makeCall(number); },
    addAsset: function (url, alias) { bridge.addAsset(alias, url); },
    removeAsset: function (alias) { bridge.removeAsset(alias); },
    getCacheRemaining: function () { return properties.cacheRemaining; }
  };
  window.mraid = api;
  window.ormma = api;
})();
