/*
 * Stores and queries product documents in the MongoDB collection "products", grouped by moduleId
 * and appKey. Reads filter by version or by a changeStatus other than 3, and products are removed
 * per module or per app.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.ProductDAO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("productservice")
@Transactional
public class ProductService {
    
    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;
    
    /**
     * Uses save, not insert, so a product whose _id already exists is overwritten instead of
     * rejected; createProduct and editProduct therefore write the same way.
     */
    public ProductDAO createProduct(ProductDAO product) {
        mongoTemplate.save(product, "products");
        return product;
    }
    
    public boolean editProduct(ProductDAO product) {
        mongoTemplate.save(product, "products");
        return true;
    }

    /**
     * Removes every product with this moduleId. As with editProduct, the result is true unless an
     * exception is thrown.
     */
    public boolean removeProductFromModule(String moduleId) {
        Query query = new Query(Criteria.where("moduleId").is(moduleId));
        mongoTemplate.remove(query, "products");
        return true;
    }

    public ProductDAO getProductById(String productId) {
        Query query = new Query(Criteria.where("_id").is(productId));
        return mongoTemplate.findOne(query, ProductDAO.class, "products");
    }

    /**
     * Strictly greater: with version 3, a product at version 3 is excluded and one at version 4 is
     * returned.
     */
    public List<ProductDAO> getProductsByModuleIdAndHasVersionGreater(String moduleId, long version) {
        Query query = new Query(Criteria.where("moduleId").is(moduleId)).addCriteria(Criteria.where("version").gt(version));
        return mongoTemplate.find(query, ProductDAO.class, "products");
    }

    /**
     * Documents without a changeStatus field also pass the ne test.
     */
    public List<ProductDAO> getProductsByModuleIdOmitDeletedItems(String moduleId) {
        Query query = new Query(Criteria.where("moduleId").is(moduleId)).addCriteria(Criteria.where("changeStatus").ne(3));
        return mongoTemplate.find(query, ProductDAO.class, "products");
    }
    
    public List<ProductDAO> getProductsByIdAndAppKeyOmitDeletedItems(String id, String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).addCriteria(Criteria.where("_id").is(id)).addCriteria(Criteria.where("changeStatus").ne(3));
        return mongoTemplate.find(query, ProductDAO.class, "products");
    }
    
    /**
     * This overload matches the int against seoShopProductId instead of _id and maps the results
     * to AppProduct.
     */
    public List<AppProduct> getProductsByIdAndAppKeyOmitDeletedItems(int id, String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).addCriteria(Criteria.where("seoShopProductId").is(id)).addCriteria(Criteria.where("changeStatus").ne(3));
        return mongoTemplate.find(query, AppProduct.class, "products");
    }
    
    public void deleteProducts(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey));
        mongoTemplate.remove(query, "products");
    }
}
