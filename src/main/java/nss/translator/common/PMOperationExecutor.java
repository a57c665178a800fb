package nss.translator.common;

import java.util.HashMap;

/**
 * Runs the operations registered under a name with PMOperationManager.
 */
public interface PMOperationExecutor {

	boolean SetOperation(PMOperation operation, int operationId);

	boolean RemoveOperation(int operationId);

	void ExecOperation(PMOperation operation, boolean sync);

	boolean ExecSelfOperation(String operationName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut);
}
