package cn.org.bjca.amiibo.service;

import cn.org.bjca.amiibo.f.CertEntity;

/**
 * The co-signing SDK's calls: the same as CertEntity.
 */
public interface SignetApi extends CertEntity {
}
