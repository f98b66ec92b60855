/*
 * Declares no fields or methods, so its instances carry no data.
 */
package cn.org.bjca.amiibo.parmas;

public class UpdateCertInfo {
}
