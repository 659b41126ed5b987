// Stand-in for the linphone SDK class Core: accounts, credentials, calls, call logs, codecs and
// audio devices, in memory. The cores of this process are the network. Every listener call is
// posted to the main looper, in order, never made inside the API call that caused it.
package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Core {
    // The registrar: user@domain → the account last registered as it. Weak, so a core gone to
    // garbage answers no more.
    private static final Map<String, WeakReference<Account>> bindings = new HashMap<>();
    final String configPath;
    final Context context;
    private final List<CoreListenerStub> listeners = new ArrayList<>();
    final List<Account> accounts = new ArrayList<>();
    private Account defaultAccount;
    final List<AuthInfo> authInfos = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    final List<CallLog> logs = new ArrayList<>();
    List<PayloadType> payloadTypes = new ArrayList<>(Arrays.asList(new PayloadType("opus"), new PayloadType("PCMU"), new PayloadType("PCMA"), new PayloadType("G722")));
    final AudioDevice[] devices = {
            new AudioDevice(AudioDevice.Type.Earpiece, AudioDevice.Capabilities.CapabilityPlay),
            new AudioDevice(AudioDevice.Type.Speaker, AudioDevice.Capabilities.CapabilityPlay),
            new AudioDevice(AudioDevice.Type.Microphone, AudioDevice.Capabilities.CapabilityRecord)};
    private boolean micEnabled = true;
    boolean started;
    // Settings kept for the engine; nothing here reads them back.
    String userAgentName;
    String userAgentVersion;
    boolean keepAlive;
    boolean nativeRinging;
    boolean vibration;
    boolean foreground;

    Core(String configPath, Context context) {
        this.configPath = configPath;
        this.context = context;
    }

    static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    private static String key(Address address) {
        return address.username + "@" + address.domain.toLowerCase(Locale.ROOT);
    }

    static void bind(Account account) {
        bindings.put(key(account.params.identity), new WeakReference<>(account));
    }

    // The account registered at this address, or null.
    static Account registered(Address address) {
        WeakReference<Account> ref = bindings.get(key(address));
        Account account = ref != null ? ref.get() : null;
        return account != null && account.state == RegistrationState.Ok && account.core.accounts.contains(account)
                && key(account.params.identity).equals(key(address)) ? account : null;
    }

    List<CoreListenerStub> listeners() {
        return new ArrayList<>(listeners);
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void setUserAgent(String name, String version) {
        userAgentName = name;
        userAgentVersion = version;
    }

    public void setKeepAliveEnabled(boolean enabled) {
        keepAlive = enabled;
    }

    public void setNativeRingingEnabled(boolean enabled) {
        nativeRinging = enabled;
    }

    public void setVibrationOnIncomingCallEnabled(boolean enabled) {
        vibration = enabled;
    }

    public void enterForeground() {
        foreground = true;
    }

    public void enterBackground() {
        foreground = false;
    }

    public int start() {
        started = true;
        for (Account account : accounts) {
            account.register();
        }
        return 0;
    }

    // Accounts and credentials

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(this, params);
    }

    public int addAccount(Account account) {
        accounts.add(account);
        account.register();
        return 0;
    }

    public void removeAccount(Account account) {
        accounts.remove(account);
        if (defaultAccount == account) {
            defaultAccount = null;
        }
        post(() -> account.enter(RegistrationState.Cleared, "Registration cleared", 0));
    }

    public void clearAccounts() {
        for (Account account : getAccountList()) {
            removeAccount(account);
        }
    }

    public Account[] getAccountList() {
        return accounts.toArray(new Account[0]);
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    public void refreshRegisters() {
        for (Account account : accounts) {
            account.register();
        }
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    // Calls

    // "user", "user@domain" or a sip: URI; a bare user takes the default account's domain.
    public Address interpretUrl(String url, boolean applyInternationalPrefix) {
        // applyInternationalPrefix is ignored here; the SDK uses it to add the default account's
        // international prefix to phone numbers.
        boolean uri = url.matches("(?i)\\s*sips?:.*");
        if (!uri && url.indexOf('@') < 0) {
            Address identity = defaultAccount != null ? defaultAccount.params.identity : null;
            if (identity == null) {
                return null;
            }
            url = url + "@" + identity.domain;
        }
        return Address.parse(uri ? url : "sip:" + url);
    }

    public CallParams createCallParams(Call call) {
        // The call argument is ignored here; the SDK starts from that call's params, or from the
        // core's defaults when it is null.
        return new CallParams();
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        Address identity = defaultAccount != null ? defaultAccount.params.identity : null;
        Address caller = identity != null ? identity.copy() : Address.parse("sip:anonymous@anonymous.invalid");
        // The params are ignored here, while the SDK applies them to the new call.
        Call call = new Call(this, Call.Dir.Outgoing, address);
        call.go(Call.State.OutgoingInit, "Starting outgoing call", null);
        call.go(Call.State.OutgoingProgress, "Outgoing call in progress", null);
        post(() -> call.route(caller));
        return call;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    // The call that is running (not paused), else null.
    public Call getCurrentCall() {
        for (Call call : calls) {
            switch (call.state) {
                case OutgoingInit:
                case OutgoingProgress:
                case OutgoingRinging:
                case Connected:
                case StreamsRunning:
                case Resuming:
                case PausedByRemote:
                    return call;
                default:
            }
        }
        return null;
    }

    public void setMicEnabled(boolean enabled) {
        // The flag is only stored; the SDK also mutes or unmutes the microphone in running calls.
        micEnabled = enabled;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public AudioDevice[] getAudioDevices() {
        // The same three devices every time; the SDK lists the devices actually present, such as
        // Bluetooth headsets.
        return devices.clone();
    }

    public CallLog[] getCallLogs() {
        return logs.toArray(new CallLog[0]);
    }

    public void clearCallLogs() {
        logs.clear();
    }

    // Codecs

    public PayloadType[] getAudioPayloadTypes() {
        return payloadTypes.toArray(new PayloadType[0]);
    }

    public int setAudioPayloadTypes(PayloadType[] types) {
        payloadTypes = new ArrayList<>(Arrays.asList(types));
        return 0;
    }
}
