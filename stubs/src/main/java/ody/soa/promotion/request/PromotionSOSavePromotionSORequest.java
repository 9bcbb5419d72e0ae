// Stand-in for the remote centre API type PromotionSOSavePromotionSORequest (members its callers use).
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class PromotionSOSavePromotionSORequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<PromotionSOSavePromotionSORequest> {
    private String channelCode;
    private List<PromotionSOSavePromotionSORequest.PromotionGiftInputDto> pGiftList;
    private List<PromotionSOSavePromotionSORequest.PromotionSalesInputDto> psList;
    private Long storeId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<PromotionSOSavePromotionSORequest.PromotionGiftInputDto> getPGiftList() {
        return pGiftList;
    }

    public void setPGiftList(List<PromotionSOSavePromotionSORequest.PromotionGiftInputDto> pGiftList) {
        this.pGiftList = pGiftList;
    }

    public List<PromotionSOSavePromotionSORequest.PromotionSalesInputDto> getPsList() {
        return psList;
    }

    public void setPsList(List<PromotionSOSavePromotionSORequest.PromotionSalesInputDto> psList) {
        this.psList = psList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getClientMethod() {
        return "savePromotionSO";
    }

    public static class PromotionGiftInputDto {
    }

    public static class PromotionSalesInputDto {
    }
}
