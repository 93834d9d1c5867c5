/*
 * Imports one shop's catalogue from the SeoShop REST API into local storage as a single Runnable
 * job, and saves a resumable progress record through SeoShopProgressService after each step. run()
 * first stores shop settings, then loads or creates the progress record, and clears stored data on
 * a resync. It then imports, in fixed order, categories, discount rules, variants, customer
 * groups, category-product links and products, paging where the API is paged. Afterwards it
 * rebuilds the newest-products list and the filters and triggers a review import, each in its own
 * try block so that a failure there is only logged. The private helpers convert API objects and
 * pass them to AppProductService or ApplicationService.
 */
package com.galririo.threesixty.integrate.seoshop;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.common.utils.NetResponse;
import com.galririo.threesixty.dataservice.dao.AppProductCategory;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopBrandDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopImportProgress;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.dataservice.services.AppProductService;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.services.SeoShopProgressService;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;
import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.CategoriesProduct;
import com.galririo.threesixty.seoshop.Category;
import com.galririo.threesixty.seoshop.DiscountRule;
import com.galririo.threesixty.seoshop.GroupsCustomer;
import com.galririo.threesixty.seoshop.Product;
import com.galririo.threesixty.seoshop.SeoShopException;
import com.galririo.threesixty.seoshop.ShopSettings;
import com.galririo.threesixty.seoshop.Variant;
import com.galririo.threesixty.seoshop.restimp.SeoShopApiRestImp;
import com.galririo360.common.components.GalriRioHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * All work happens in run(); the constructors only store their arguments, so one instance holds
 * the state for a single shop and language.
 */
public class ImportSeoShopCatalogTask implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(ImportSeoShopCatalogTask.class);

	/**
	 * Shared mapper, used here only to render a failing variant or product as JSON in error logs.
	 */
	private static final ObjectMapper objMapper = new ObjectMapper();

	private AppProductService appProductService;

	private SeoShopProgressService seoShopProgressService;
	
	private ApplicationService applicationService;

	/**
	 * Shop key for the progress record and for every clear and save call in the run.
	 */
	private int shopId;

	private String storeUrl;

	/**
	 * When true, the run is a resync: counts are re-read from the API, stored data for the shop is
	 * cleared and every phase runs again. When false, an unfinished progress record is resumed.
	 */
	private boolean startFromBegin;

	private String appKey;

	/**
	 * Supplies the language and API secret used for progress lookup and storage, and is passed to
	 * each API call.
	 */
	private AuthSession session;

	/**
	 * Delegates with startFromBegin set to false, so this form of the task resumes rather than
	 * resyncs.
	 */
	public ImportSeoShopCatalogTask(AuthSession session, int shopId, String storeUrl,
			AppProductService appProductService, SeoShopProgressService seoShopProgressService, String appKey,
			ApplicationService applicationService) {

		this(session, shopId, storeUrl, appProductService, seoShopProgressService, appKey, false, applicationService);
	}

	public ImportSeoShopCatalogTask(AuthSession session, int shopId, String storeUrl,
			AppProductService appProductService, SeoShopProgressService seoShopProgressService, String appKey,
			boolean startFromBegin, ApplicationService applicationService) {
		this.session = session;
		this.storeUrl = storeUrl;
		this.appProductService = appProductService;
		this.seoShopProgressService = seoShopProgressService;
		this.shopId = shopId;
		this.startFromBegin = startFromBegin;
		this.appKey = appKey;
		this.applicationService = applicationService;
		
	}

	@Override
	public void run() {
		// Tags every log line of this run with one random id; the finally block removes it,
		// including after the early return.
		MDC.put("correlationId", UUID.randomUUID().toString());

	    logger.info(
	            String.format(">>> START data import for AppKey='%s', ShopId='%d' ", this.appKey, this.shopId)
	    );
	    
	    // Default page size, replaced only when the application's integration page size is set and
	    // positive. For example, null or 0 keeps 200 and 50 gives 50.
	    int pageSize = 200;
	    
	    ApplicationDAO applicationDAO = applicationService.getApplicationData(appKey);
	    if(applicationDAO.getIntegrationPageSize() != null && applicationDAO.getIntegrationPageSize() > 0){
			pageSize = applicationDAO.getIntegrationPageSize();
		}
	    
	    // save seoshop settings first
	    saveShopSettings(applicationDAO);

		// Progress is looked up by shop id and session language, so each language of a shop keeps
		// its own record.
		SeoShopImportProgress progress = seoShopProgressService.getProgress(this.shopId, this.session.getLang());
		if (progress == null) { // only creates progress for never-existing
								// shopId/storeUrl
			progress = new SeoShopImportProgress();
			progress.setVariantsImported(false);
			progress.setCategoriesImported(false);
			progress.setDiscountRulesImported(false);
			progress.setGroupsCustomerImported(false);
			progress.setCategoriesProductImported(false);
			progress.setStoreUrl(storeUrl);
			progress.setShopId(shopId);
			progress.setAppKey(this.appKey);
			progress.setApiKey(session.getApiSecret());
			progress.setLang(session.getLang());
			progress.setPageSize(pageSize);
			progress.setDone(true); // for creating, set to TRUE
		}
		// The record is saved as running before any API call, so its status shows a job in
		// progress.
		progress.setMessage("Started...");
		progress.setRunning(true);
		this.seoShopProgressService.saveProgress(progress);

		try {
			int pageNumber = 1;
			int catalogCount = 1;
			int variantCount = 1;
			int groupsCustomerCount = 1;
			int categoriesProductCount = 1;

			// Resume case: restores the page number, page size and counts stored by an earlier
			// resync. Otherwise each count stays 1, which makes one page until a resync overwrites
			// them.
			if (!progress.isDone() && !startFromBegin) {
				pageNumber = progress.getPageNumber();
				pageSize = progress.getPageSize();
				variantCount = progress.getVariantCount();
				catalogCount = progress.getProductCount();
				groupsCustomerCount = progress.getGroupsCustomerCount();
				categoriesProductCount = progress.getCategoriesProductCount();
			}

			SeoShopApiRestImp seoShop = new SeoShopApiRestImp();
			// Resets every phase flag and done, then reads the four counts from the API and stores
			// them, so that a later resumed run can restore the same counts.
			if (startFromBegin) { // resync
				pageNumber = 1;
				progress.setPageSize(pageSize);
				progress.setVariantsImported(false);
				progress.setCategoriesImported(false);
				progress.setDiscountRulesImported(false);
				progress.setGroupsCustomerImported(false);
				progress.setCategoriesProductImported(false);
				progress.setDone(false);

				catalogCount = seoShop.getCatalogCount(session);
				variantCount = seoShop.getVariantCount(session);
				groupsCustomerCount = seoShop.getGroupsCustomerCount(session);
				categoriesProductCount = seoShop.getCategoriesProductCount(session);

				progress.setProductCount(catalogCount);
				progress.setVariantCount(variantCount);
				progress.setGroupsCustomerCount(groupsCustomerCount);
				progress.setCategoriesProductCount(categoriesProductCount);
			} else {
				// A finished record without a resync is saved as not running and the method
				// returns; the MDC id is still removed by finally.
				if (progress.isDone()) {
					logger.info("Progress already completed " + describeProgress(progress));
					progress.setMessage("Progress already completed! No data import needed.");
					progress.setRunning(false);
					this.seoShopProgressService.saveProgress(progress);
					return;
				}
			}

			logger.info("Import data from page " + pageNumber + " for " + describeProgress(progress));

			progress.setMessage("Clearing data...");
			this.seoShopProgressService.saveProgress(progress);

			// Clears variants, categories, filters, discount rules with their hash, customer
			// groups and category-product links before any phase runs. Products are cleared later,
			// just before their pages are fetched.
			if (startFromBegin) {
				logger.info(
						String.format(">>> AppName='%s', AppKey='%s', ShopId='%d'  - startFromBegin = true", 
								applicationDAO.getApplicationName(), this.appKey, this.shopId)
				);
				
				appProductService.clearVariants(this.shopId, this.session.getLang());
				appProductService.clearCategories(this.shopId, this.session.getLang());
				appProductService.clearSeoshopFilters(this.shopId, this.session.getLang());

				// clearing the discount rules also clears the stored discount rule hash
				appProductService.clearDiscountRules(this.shopId);
				applicationService.clearDiscountRuleHash(this.shopId);
				
				appProductService.clearGroupsCustomer(this.shopId);
				appProductService.clearCategoriesProduct(this.shopId);
			}

			// import categories
			if (!progress.isCategoriesImported()) {
				logger.info(
						String.format(">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing categories ...", 
								applicationDAO.getApplicationName(), this.appKey, this.shopId)
				);
				
				// Categories come from a single call rather than pages.
				List<Category> allCategories = seoShop.getAllFlatCategories(session);
				saveShopCategories(shopId, allCategories, this.appKey, this.session.getLang());
				
				progress.setCategoriesImported(true);
				progress.setMessage("Categories imported!");
				this.seoShopProgressService.saveProgress(progress);
			}

			// import discount rules
			if (!progress.isDiscountRulesImported()) {
				// Only SeoShopException is caught here. It is logged, the flag stays false and the
				// run moves on to variants, so a later resumed run tries the rules again. Other
				// exceptions reach the outer catch.
				try {
					logger.info(
							String.format(">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing discount rules ...", 
									applicationDAO.getApplicationName(), this.appKey, this.shopId)
					);
					
					List<DiscountRule> discountRules = seoShop.getDiscountRules(session);
					saveShopDiscountRules(this.shopId, discountRules);
					
					// save the hash of the raw discount rule data
					String discountRuleHash = seoShop.getDiscountRulesRawData(session);
					saveShopDiscountRulesHash(this.shopId, discountRuleHash);
					
					progress.setDiscountRulesImported(true);
					progress.setMessage("Discount Rules Imported!");
					
					this.seoShopProgressService.saveProgress(progress);
				}
				catch (SeoShopException e) {
					logger.error(
							String.format(
									">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing discount rules FAILED!!!", 
									applicationDAO.getApplicationName(), 
									this.appKey, 
									this.shopId),
							e
					);
					
				}
			}

			// credentials are masked in the logs
			String auth = "Basic ****";

			// SEOSHOP-VARIANT
			int variantPageCount = 0;
			if (!progress.isVariantsImported()) {

				logger.info(
						String.format(">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing product variants ...", 
								applicationDAO.getApplicationName(), this.appKey, this.shopId)
				);
				
				// Example: a count of 450 with page size 200 gives ceil(2.25) = 3, so pages 1, 2
				// and 3 are fetched. The do-while fetches at least one page: with a count of 0 the
				// page count is 0, page 1 is fetched and the loop stops at 2. The first page is
				// pageNumber, which on resume comes from the record.
				variantPageCount = (int) Math.ceil(((double) variantCount) / ((double) pageSize));
				do {
					logger.info(
							String.format(
									">>> AppName='%s', AppKey='%s', ShopId='%d'"
									+ "  - seoShop.getVariants(session='%s', pageSize=%d, pageNumber=%d/%d); ", 
									applicationDAO.getApplicationName(), 
									this.appKey, 
									this.shopId,
									auth,
									pageSize, 
									pageNumber,
									variantPageCount)
					);
					List<Variant> variants = seoShop.getVariants(session, pageSize, pageNumber);

					if (variants != null && !variants.isEmpty()) {
						List<VariantDto> variantDtos = SeoShopImportHelper.convertVariantList(variants, shopId, this.session.getLang());
						for (VariantDto variantDto : variantDtos) {
							try {
								// A failed save is logged with the variant's JSON and rethrown to
								// the outer catch. The stored page number has not advanced for
								// this page, so a resumed run fetches it again.
								appProductService.saveVariant(variantDto);
							} catch (Exception ex) {
								logger.error(String.format(
												"Fail to save variant - AppKey='%s' ShopId=%d - variant=%s ", 
												this.appKey, 
												this.shopId,
												objMapper.writeValueAsString(variantDto)
										), 
										ex
								);
								
								throw ex;
							}
						}

						// The page number is saved after every page. An empty page also advances
						// it, so the loop always reaches the page count.
						pageNumber++;

						progress.setPageNumber(pageNumber);
						progress.setMessage(
								String.format(
										"Product variants imported...pageNumber=%d/%d", 
										pageNumber, 
										variantPageCount)
						);
						this.seoShopProgressService.saveProgress(progress);

					} else {
						pageNumber++;

						progress.setPageNumber(pageNumber);
						this.seoShopProgressService.saveProgress(progress);
					}

				} while (pageNumber <= variantPageCount);

				progress.setMessage("Product variants imported...DONE");
				progress.setVariantsImported(true);
				// Both the record and the local page number return to 1, so the next phase starts
				// at its first page.
				progress.setPageNumber(1);

				this.seoShopProgressService.saveProgress(progress);

				pageNumber = 1;
			}

			
			// SEOSHOP - GROUPS_CUSTOMER
			int groupsCustomerPageCount = 0;
			// pageNumber is shared across phases. On resume with variants already imported, the
			// page number saved in the record applies to this phase.
			if (!progress.isGroupsCustomerImported()) {

				logger.info(
						String.format(">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing groups customer ...", 
								applicationDAO.getApplicationName(), this.appKey, this.shopId)
				);
				
				// Same rounding as for variants; a count of 201 with page size 200 gives 2 pages.
				groupsCustomerPageCount = (int) Math.ceil(((double) groupsCustomerCount) / ((double) pageSize));
				do {
					logger.info(
							String.format(
									">>> AppName='%s', AppKey='%s', ShopId='%d'"
									+ "  - seoShop.getGroupsCustomer(session='%s', pageSize=%d, pageNumber=%d/%d); ", 
									applicationDAO.getApplicationName(), 
									this.appKey, 
									this.shopId,
									auth,
									pageSize, 
									pageNumber,
									groupsCustomerPageCount)
					);
					
					List<GroupsCustomer> groupsCustomers = seoShop.getGroupsCustomer(session, pageSize, pageNumber);

					if (groupsCustomers != null && !groupsCustomers.isEmpty()) {
						saveShopGroupsCustomer(this.shopId, groupsCustomers);

						pageNumber++;

						progress.setPageNumber(pageNumber);
						this.seoShopProgressService.saveProgress(progress);

					} else {
						pageNumber++;

						progress.setPageNumber(pageNumber);
						this.seoShopProgressService.saveProgress(progress);
					}

				} while (pageNumber <= groupsCustomerPageCount);

				progress.setGroupsCustomerImported(true);
				progress.setPageNumber(1);

				this.seoShopProgressService.saveProgress(progress);

				pageNumber = 1;
			}

			// SEOSHOP - CATEGORIES_PRODUCT
			int categoriesProductPageCount = 0;
			if (!progress.isCategoriesProductImported()) {

				logger.info(
						String.format(
								">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing categories product ...", 
								applicationDAO.getApplicationName(), this.appKey, this.shopId)
				);
				
				// Same rounding again. This phase does not reset the local pageNumber afterwards;
				// the product phase sets it itself.
				categoriesProductPageCount = (int) Math.ceil(((double) categoriesProductCount) / ((double) pageSize));
				do {
					logger.info(
							String.format(
									">>> AppName='%s', AppKey='%s', ShopId='%d'"
									+ "  - seoShop.getCategoriesProduct(session='%s', pageSize=%d, pageNumber=%d/%d); ", 
									applicationDAO.getApplicationName(), 
									this.appKey, 
									this.shopId,
									auth,
									pageSize, 
									pageNumber,
									categoriesProductPageCount)
					);
					
					List<CategoriesProduct> categoriesProducts = seoShop.getCategoriesProduct(session, pageSize, pageNumber);

					if (categoriesProducts != null && !categoriesProducts.isEmpty()) {
						saveCategoriesProduct(this.shopId, categoriesProducts);

						pageNumber++;

						progress.setPageNumber(pageNumber);
						this.seoShopProgressService.saveProgress(progress);

					} else {
						pageNumber++;

						progress.setPageNumber(pageNumber);

						this.seoShopProgressService.saveProgress(progress);
					}

				} while (pageNumber <= categoriesProductPageCount);

				progress.setCategoriesProductImported(true);
				progress.setPageNumber(1);

				this.seoShopProgressService.saveProgress(progress);
			}

			// clear the existing data if necessary
			if (this.startFromBegin) {
				// Stored products are cleared only on a resync, after the other phases and just
				// before the product pages.
				this.appProductService.clearProducts(this.shopId, this.session.getLang());
			}

			// Reads the stored discount rules, saved above or by an earlier run, filters them with
			// checkValidDiscountRules, and passes the result to every product conversion.
			List<com.galririo.threesixty.dataservice.dao.seoshop.DiscountRule> discountRules = this.appProductService
					.getDiscountRules(this.shopId);
			discountRules = SeoShopDataHelper.checkValidDiscountRules(discountRules);

			logger.info(
					String.format(">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing appproducts ...", 
							applicationDAO.getApplicationName(), this.appKey, this.shopId)
			);

			// The product phase always starts at page 1, even on resume; the page number saved in
			// the record is not used here.
			pageNumber = 1;
			// Example: a catalogue count of 1000 with page size 200 gives 5 pages.
			int catalogPageCount = (int) Math.ceil(((double) catalogCount) / ((double) pageSize));

			logger.info(
					String.format(">>> AppName='%s', AppKey='%s', ShopId='%d'  - productPageCount=%,d", 
							applicationDAO.getApplicationName(), this.appKey, this.shopId, catalogPageCount)
			);

			do {
				logger.info(
						String.format(
								">>> AppName='%s', AppKey='%s', ShopId='%d'"
								+ "  - seoShop.getCatalog(session='%s', pageSize=%d, pageNumber=%d/%d); ", 
								applicationDAO.getApplicationName(), 
								this.appKey, 
								this.shopId,
								auth,
								pageSize, 
								pageNumber,
								catalogCount)
				);

				List<Product> products = seoShop.getCatalog(session, pageSize, pageNumber);

				logger.info(String.format("products count = %d; ", products.size()));

				if (products.isEmpty()) {
					pageNumber++;

					progress.setPageNumber(pageNumber);
					this.seoShopProgressService.saveProgress(progress);
				} else {
					for (Product prod : products) {
						try {
							// Converts and saves each product with the filtered rules. A failure
							// is logged with the product's JSON and rethrown, which ends the run
							// through the outer catch with done unchanged.
							SeoShopImportHelper.convertAndSaveSeoShopProduct(
									discountRules, 
									appProductService,
									null, 
									this.shopId, 
									this.session.getLang(), 
									this.appKey, 
									prod, 
									false
							);
						} catch (Exception ex) {
							logger.error(String.format(
									">>> AppName='%s', AppKey='%s', ShopId='%d'  - importing appproducts FAILED !!! - Failed to save product: ", 
									applicationDAO.getApplicationName(),
									this.appKey,
									this.shopId
							) + objMapper.writeValueAsString(prod), ex);

							throw ex;
						}
					}

					pageNumber++;

					progress.setPageNumber(pageNumber);
					progress.setMessage(String.format("Products imported...page=%d/%d", pageNumber, catalogCount));

					this.seoShopProgressService.saveProgress(progress);
				}
			} while (pageNumber <= catalogPageCount);

			logger.info(String.format(
					"Import products >>> DONE >>> AppName='%s', AppKey='%s', ShopId='%d', storeUrl='%s'", 
					applicationDAO.getApplicationName(),
					this.appKey,
					this.shopId,
					this.storeUrl
			));

			// Reload application data after importing the products
			applicationDAO = applicationService.getApplicationData(appKey);
			
			// The steps below use the application data reloaded just above.
			progress.setMessage("Importing other data...");
			this.seoShopProgressService.saveProgress(progress);

			// save the newest products
			try {
				// The newest-products list is cleared first, then the keys of the returned map are
				// saved as product ids; a null or empty map saves an empty list. Any failure here
				// is only logged.
				this.appProductService.clearNewestProducts(this.appKey);
				
				String shopUrl = applicationDAO.getAppMetadata().getAppSettings().getSeoShopSettings().getStoreUrl();
				shopUrl = SeoShopDataHelper.getFinalShopUrl(shopUrl);
				Map<Integer, Object> newestProductIds = seoShop.getNewestProductIds(shopUrl);
				
				List<Integer> productIds = new ArrayList<Integer>();
				if (null != newestProductIds && !newestProductIds.isEmpty()) {
					productIds.addAll(newestProductIds.keySet());
				}
				this.appProductService.saveNewestProducts(this.appKey, this.shopId, productIds);

				logger.info(String.format(
						"Get newest products >>> DONE >>> AppName='%s', AppKey='%s', ShopId='%d', storeUrl='%s'", 
						applicationDAO.getApplicationName(),
						this.appKey,
						this.shopId,
						this.storeUrl
				));
			} catch (Exception e) {
				logger.error(String.format(
						">>> AppName='%s', AppKey='%s', ShopId='%d'  - Get newest products FAILED !!!", 
						applicationDAO.getApplicationName(), 
						this.appKey, 
						this.shopId), 
						e
				);
			}

			// Save shop filters after finishing importing seoshop data.
			// A separate try-catch so a failure here still completes the import
			try {
				// Stored filters, and the brand and filter lists in the settings, are removed
				// before they are computed again.
				this.appProductService.clearSeoshopFilters(this.shopId, this.session.getLang());

				this.applicationService.removeBrandsFromSeoShopSettings(applicationDAO);//clear old brand list
				this.applicationService.removeFiltersFromSeoShopSettings(applicationDAO);//clear old filter list
				
	            // The base brand filter and shop filters are fetched once, then copied for each
	            // brand and each category below.
	            LayeredNavigation brandFilterOrigin = SeoShopImportHelper.getBrandsFilter(seoShop, this.applicationService, applicationDAO, this.session);
	            LinkedList<LayeredNavigation> seoShopFilterOrigin = SeoShopImportHelper.getSeoShopFilters(seoShop, this.applicationService, applicationDAO, this.session);
	            
	            // reload the application updated by the filter lookups
	            ApplicationDAO updatedApp = applicationService.getFullAppData(this.appKey);
	            
	            //Saving the brands filters first
	            List<SeoShopBrandDAO> brandsDAO = updatedApp.getAppMetadata().getAppSettings().getSeoShopSettings().getBrands();
	            // Local mapper, used to read the filter list back with its generic LinkedList
	            // type.
	            ObjectMapper mapper = new ObjectMapper();
	            if (brandsDAO != null && !brandsDAO.isEmpty()) {
	            	for (SeoShopBrandDAO brandDAO : brandsDAO) {
		            	// Brands with a null or 0 id are skipped.
		            	if(brandDAO.getBrandId() != null && brandDAO.getBrandId() != 0){
		            		// A JSON round trip gives each call its own copy, so the origin
		            		// objects are never handed to more than one call.
		            		LayeredNavigation brandFilterClone = NetResponse.deserialize(NetResponse.serialize(brandFilterOrigin), LayeredNavigation.class);
		    	            LinkedList<LayeredNavigation> seoShopFilterClone = mapper.readValue(NetResponse.serialize(seoShopFilterOrigin), new TypeReference<LinkedList<LayeredNavigation>>(){});
		    	            
		            		logger.info(
		            				String.format(">>> AppName='%s', AppKey='%s', ShopId='%d', brand-id='%d'  - importData_EnsureBrandFilter(...)", 
		            						applicationDAO.getApplicationName(),
		            						applicationDAO.getAppKey(),
		            						this.shopId,
		            						brandDAO.getBrandId()
		            				)
		            		);
		            		
		            		// Brand calls receive updatedApp, reloaded after the filter lookups,
		            		// while the category calls below receive the applicationDAO reloaded
		            		// after the products.
		            		SeoShopImportHelper.importData_EnsureBrandFilter(
		            				seoShop,
		            				this.session,
		            				this.applicationService, 
		            				this.appProductService, 
		            				updatedApp, 
		            				this.shopId, 
		            				brandDAO.getBrandId(),
		            				this.session.getLang(),
		            				brandFilterClone,
		            				seoShopFilterClone
		            		);
		            	}
		            }
	            }
	            
	            // save filters for each category
	            List<AppProductCategory> categories = this.appProductService.getCategories(this.shopId);
	            // Categories are read back from storage for this shop; a null list or null entries
	            // are skipped.
	            if (null != categories) {
	            	for (AppProductCategory category : categories) {
	    	            if (null != category) {
	    	            	LayeredNavigation brandFilterClone = NetResponse.deserialize(NetResponse.serialize(brandFilterOrigin), LayeredNavigation.class);
		    	            LinkedList<LayeredNavigation> seoShopFilterClone = mapper.readValue(NetResponse.serialize(seoShopFilterOrigin), new TypeReference<LinkedList<LayeredNavigation>>(){});
	            			logger.info(
		            				String.format(
		            						">>> AppName='%s', AppKey='%s', ShopId='%d', CategoryId='%d'" 
		            						+ "  - importData_EnsureFilter(...)", 
		                            		applicationDAO.getApplicationName(), 
		                            		applicationDAO.getAppKey(), 
		                            		this.shopId,
		                            		category.getCategoryId()
		                            )
		                    );
	            			
	            			SeoShopImportHelper.importData_EnsureFilter(
	            					seoShop,
		            				this.session,
		            				this.applicationService,
		            				this.appProductService, 
		            				applicationDAO, 
		            				this.shopId, 
		            				category.getCategoryId(),
		            				this.session.getLang(),
		            				brandFilterClone,
		            				seoShopFilterClone
		            		);
	            		}
	    			}
	            }
	            
	            // The review import after this log runs only if the filter step got this far; an
	            // earlier exception in this block skips it.
	            logger.info(String.format(
						"Pre-calculate shop filters >>> DONE >>> AppName='%s', AppKey='%s', ShopId='%d', storeUrl='%s'", 
						applicationDAO.getApplicationName(),
						this.appKey,
						this.shopId,
						this.storeUrl
				));
	            
	            // import product reviews
	            importProductReview(this.appKey, this.session.getLang(), applicationDAO.getApplicationOwnerUsername());
	            
			} catch (Exception e) {
				logger.error(String.format(
						">>> AppName='%s', AppKey='%s', ShopId='%d'  - saving shop filters FAILED !!!", 
						applicationDAO.getApplicationName(), 
						this.appKey, 
						this.shopId), 
						e
				);
			}
			
			// done is set only when the main steps finish. Failures in the newest-products or
			// filter blocks do not stop it.
			progress.setDone(true);
			progress.setMessage("Data imported successfully!");
		} catch (Throwable ex) {
			// Any Throwable from the main steps ends up here, such as API errors or rethrown save
			// failures. done keeps its earlier value, so a failed resync leaves done false and the
			// next normal run resumes.
			progress.setMessage("Data import error: " + ex.getMessage());

			logger.error(
					String.format(">>> ImportSeoShopCatalogTask error AppKey='%s', ShopId='%d'  - FAILED !!!", 
							this.appKey, this.shopId), 
					ex);
		} finally {
			MDC.remove("correlationId");
		}

		// Runs after both success and failure and saves the final message with running set to
		// false.
		progress.setRunning(false);

		this.seoShopProgressService.saveProgress(progress);
	}

	/**
	 * Converts each API category into an AppProductCategory tagged with shop, app key and
	 * language, then adds the whole list in one call. An empty input adds an empty list.
	 */
	private void saveShopCategories(int shopId, List<Category> allCategories, String appKey, String lang) {
		List<AppProductCategory> catList = new ArrayList<AppProductCategory>();
		ListIterator<Category> listIt = allCategories.listIterator();
		while (listIt.hasNext()) {
			Category category = listIt.next();
			AppProductCategory dbCat = new AppProductCategory();
			dbCat.setShopId(shopId);
			dbCat.setCategoryId(category.getId());
			dbCat.setParentId(category.getParentId());
			dbCat.setType(category.getType());
			dbCat.setTitle(category.getTitle());
			dbCat.setSortOrder(category.getSortOrder());
			dbCat.setDepth(category.getDepth());
			dbCat.setAppKey(appKey);
			// A null or empty language is stored as "en".
			dbCat.setLang(GalriRioHelper.IsNullOrEmpty(lang) ? "en" : lang);

			catList.add(dbCat);

		}
		
		this.appProductService.addCategories(catList);
	}

	/**
	 * One-line summary for logs; the language comes from the session, not from the record.
	 */
	private String describeProgress(SeoShopImportProgress p) {
		return String.format("AppKey='%s', ShopId='%d', lang='%s', done=%s, pageNumber=%s, pageSize=%s",
				this.appKey, this.shopId, this.session.getLang(), p.isDone(), p.getPageNumber(), p.getPageSize());
	}

	private void saveShopDiscountRules(int shopId, List<DiscountRule> discountRules) {
		// The helper converts the API rules for the shop, and the result is added in one call.
		this.appProductService.addDiscountRules(SeoShopImportHelper.convertDiscountRules(discountRules, shopId));
	}
	
	private void saveShopDiscountRulesHash(int shopId, String newHash) {
		// Stores the string read from the raw discount data for this shop, after the rules
		// themselves have been saved.
		this.applicationService.updateDiscountRuleHash(shopId, newHash);
	}

	private void saveShopGroupsCustomer(int shopId, List<GroupsCustomer> groupsCustomers) {
		// Converts one page of customer groups for the shop and adds it; called once for each
		// non-empty page.
		List<com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer> groupsCustomerList = SeoShopImportHelper
				.convertGroupsCustomer(groupsCustomers, shopId);
		this.appProductService.addGroupsCustomer(groupsCustomerList);
	}

	private void saveCategoriesProduct(int shopId, List<CategoriesProduct> categoriesProducts) {
		// Converts one page of category-product links for the shop and adds it; called once for
		// each non-empty page.
		List<com.galririo.threesixty.dataservice.dao.seoshop.CategoriesProduct> categoriesProductList = SeoShopImportHelper
				.convertCategoriesProduct(categoriesProducts, shopId);
		this.appProductService.addCategoriesProduct(categoriesProductList);
	}

	/**
	 * Asks the mobile API to import the product reviews.
	 */
	private void importProductReview(String appKey, String lang, String executeUser) {
		// Every error, whether a missing bundle or key, an encoding problem or a failed HTTP call,
		// is caught and logged, so nothing propagates to run().
		try {
			ResourceBundle environmentRB = ResourceBundle.getBundle("environment");			
			// The MOBILE_API_URL system property overrides the "environment" bundle value, yet the
			// bundle lookup is evaluated either way as the default argument. Parameters are
			// URL-encoded as UTF-8, and a null executeUser becomes the text "null" through
			// String.valueOf.
			String importReviewUrl = System.getProperty("MOBILE_API_URL", environmentRB.getString("MOBILE_API_URL")) 
					+ "/system/importProductReview?appKey=" + URLEncoder.encode(appKey, "UTF-8")
					+ "&lang=" + URLEncoder.encode(lang, "UTF-8")
					+ "&executeUser=" + URLEncoder.encode(String.valueOf(executeUser), "UTF-8");
			
			logger.debug(String.format("Start calling mobile api to import review : %s", importReviewUrl));
			// Newlines are stripped so the response logs on one line.
			String r = NetworkUtil.httpGet(importReviewUrl).replaceAll("\n", "");
			logger.debug("Succeed to cal mobile api:" + r);
		} catch (Throwable e) {
			logger.error("Exception: failed to call mobile api", e);
		}
	}
	
	// shop settings are read from the SeoShop API
	private void saveShopSettings(ApplicationDAO applicationDAO) {
		// Any failure is caught below, so run() continues with the settings as they were.
		try {
			SeoShopApiRestImp seoShop = new SeoShopApiRestImp();
			// The settings object belongs to the passed application data; changing it updates the
			// in-memory copy that run() keeps using.
			SeoShopSettingsDAO seoShopSetting = applicationDAO.getAppMetadata().getAppSettings().getSeoShopSettings();
			String shopUrl = SeoShopDataHelper.getFinalShopUrl(seoShopSetting.getStoreUrl());
			ShopSettings shopSettings = seoShop.getShopSettingsInformation(session, shopUrl);
			// The catalogue's variants flag is copied into both the in-memory settings and the
			// stored field only when the settings and catalogue sections are present; otherwise
			// nothing changes.
			if(shopSettings != null && shopSettings.getSettings() != null && shopSettings.getSettings().getCatalog() != null){
				seoShopSetting.setAlwaysShowVariants(shopSettings.getSettings().getCatalog().isVariants());
				applicationService.updateAppField(applicationDAO.getAppKey(), 
						"appMetadata.appSettings.seoShopSettings.alwaysShowVariants", 
						shopSettings.getSettings().getCatalog().isVariants());
			}
		} catch (Exception ex) {
			// The exception is logged, and the import continues without updated settings.
			logger.error("Error when saving shop settings", ex);
		}
	}
}
