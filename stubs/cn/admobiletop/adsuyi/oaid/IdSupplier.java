// Stand-in for the ADSuyi ad SDK's OAID IdSupplier (vendor SDK, not on Maven Central): a source of the device's advertising id.
package cn.admobiletop.adsuyi.oaid;

public interface IdSupplier {
    boolean isSupported();
}
