package nss.translator.PMPlayer;

import java.util.HashMap;

/**
 * Receives a command by name (a registered handler), or the return of a command the app issued.
 */
public interface PMCommandHandler {

	void OnCommand(String commandName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut);

	void OnCommandError(String commandName, int errorCode);
}
