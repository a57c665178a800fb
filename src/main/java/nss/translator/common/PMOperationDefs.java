package nss.translator.common;

/**
 * The definition handed to the engine with an operation. No Java code reads or fills one; the
 * engine's own operations are defined on its side.
 */
public class PMOperationDefs {
}
