// Stand-in for the ADSuyi ad SDK's OAID IdSupplierException (vendor SDK, not on Maven Central).
package cn.admobiletop.adsuyi.oaid;

public class IdSupplierException extends Exception {

    public IdSupplierException(Throwable cause) {
        super(cause);
    }
}
