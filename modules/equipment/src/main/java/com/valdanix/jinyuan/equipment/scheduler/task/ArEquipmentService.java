/*
 * Once a day at 00:30, syncs the full list of AR equipment to a remote HTTP service in three
 * passes: add, then edit, then delete. UploadRecord rows of type AR_EQUIPMENT_UPLOAD_TYPE, keyed
 * by the equipment id as a string, mark which equipment the remote side has accepted. Only the add
 * pass writes these rows; the edit and delete passes read them back. Because the edit pass
 * re-reads the records after add has saved new ones, equipment added in a run is also sent an edit
 * in that same run.
 */
package com.valdanix.jinyuan.equipment.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.jinyuan.equipment.domain.UploadRecord;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoArDTO;
import com.valdanix.jinyuan.equipment.dto.ar.ArResponse;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.UploadRecordService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
public class ArEquipmentService {

  private static final Logger log = LoggerFactory.getLogger(ArEquipmentService.class);

  /**
   * Type value that scopes UploadRecord rows to this sync, so records of other upload types are
   * left out of all three queries.
   */
  public static final String AR_EQUIPMENT_UPLOAD_TYPE = "AR_EQUIPMENT_UPLOAD_TYPE";
  @Resource
  EquipmentService equipmentService;

  @Resource(name = "unSslRestTemplate")
  RestTemplate unSslRestTemplate;

  @Resource
  UploadRecordService uploadRecordService;

  /**
   * Host of the remote service, inserted into every request URL over https; a built-in default
   * applies when ar.task.address is unset.
   */
  @Value("${ar.task.address:203.0.113.10}")
  private String arAddress;

  @Scheduled(cron = "0 30 0 * * ?")
  @Async
  public void upload() {
    List<EquipmentInfoArDTO> equipments = equipmentService.listAllArEquipmentInfo();

    // With no equipment listed, the method returns before any pass runs, so no deletes are sent
    // even if upload records exist.
    if (CollectionUtils.isEmpty(equipments)) {
      return;
    }

    doUploadAddedEquipment(equipments);

    doUploadEditedEquipment(equipments);

    doUploadDeletedEquipment(equipments);

  }

  private void doUploadAddedEquipment(List<EquipmentInfoArDTO> equipments) {
    List<Long> equipmentIds = equipments.stream().map(EquipmentInfoArDTO::getId).collect(Collectors.toList());

    /// first step: upload new equipment
    //already uploaded equipment
    List<UploadRecord> uploadRecords = uploadRecordService.list(new LambdaQueryWrapper<UploadRecord>()
        .in(UploadRecord::getRecordId, equipmentIds)
        .eq(UploadRecord::getType, AR_EQUIPMENT_UPLOAD_TYPE));

    // Ids are compared as strings, so equipment with id 42 matches a record whose recordId is
    // "42".
    Set<String> uploadRecordIds = uploadRecords.stream().map(UploadRecord::getRecordId).collect(Collectors.toSet());

    //*** add new equipment
    List<EquipmentInfoArDTO> addEquipments = equipments.stream()
        .filter(e -> !uploadRecordIds.contains(String.valueOf(e.getId())))
        .collect(Collectors.toList());
    String addEquipmentUrl = String.format("https://%s/ycxz-api/system-api/goolton/equipment/add", arAddress);

    // Each new equipment is posted separately. A RestClientException is logged and skips only that
    // item, which stays unrecorded, so the next run posts it again.
    addEquipments.forEach(e -> {
      Map<String, Object> param = transferEquipmentToParam(e);

      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      headers.add("tenant-id", "001");

      HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(param, headers);

      ArResponse<?> response;
      try {
        response = unSslRestTemplate
            .exchange(addEquipmentUrl, HttpMethod.POST, httpEntity, ArResponse.class)
            .getBody();
      } catch (RestClientException ex) {
        log.warn("add ar equipment failed, e:{}", e, ex);
        return;
      }

      log.info("add ar equipment, e:{}, response:{}", e, response);

      // A record is saved only when a body came back and its success flag is set. Any other answer
      // leaves the equipment to be treated as new on the next run.
      Optional.ofNullable(response).filter(ArResponse::getSuccess)
          .ifPresent(success -> uploadRecordService.save(UploadRecord.builder()
              .type(AR_EQUIPMENT_UPLOAD_TYPE)
              .recordId(String.valueOf(e.getId()))
              .build()));
    });

  }

  private Map<String, Object> transferEquipmentToParam(EquipmentInfoArDTO e) {
    Map<String, Object> param = Maps.newHashMap();
    // The id as text becomes the remote "code", the same value the delete pass later sends as its
    // code query parameter.
    param.put("code", String.valueOf(e.getId()));
    param.put("name", e.getName());
    param.put("type", e.getType());
    param.put("manufacturer", e.getManufacturer());
    param.put("installationTime", e.getInstallationTime());
    param.put("releaseTime", e.getReleaseTime());
    param.put("fileUrl", e.getFileUrl());
    param.put("fileName", e.getFileName());
    return param;
  }

  /**
   * Sends a PUT with the same fields as add for every listed equipment that already has an upload
   * record. Exceptions are not caught here, so one failed request ends the remaining edits and
   * skips the delete pass.
   */
  private void doUploadEditedEquipment(List<EquipmentInfoArDTO> equipments) {
    //already uploaded equipment ids for loop
    List<UploadRecord> uploadRecords = uploadRecordService.list(new LambdaQueryWrapper<UploadRecord>()
        .eq(UploadRecord::getType, AR_EQUIPMENT_UPLOAD_TYPE));

    Set<String> uploadRecordIds = uploadRecords.stream().map(UploadRecord::getRecordId).collect(Collectors.toSet());

    String updateEquipmentUrl = String.format("https://%s/ycxz-api/system-api/goolton/equipment/edit", arAddress);

    equipments.stream()
        .filter(e -> uploadRecordIds.contains(String.valueOf(e.getId())))
        .forEach(e -> {
          Map<String, Object> param = transferEquipmentToParam(e);

          HttpHeaders headers = new HttpHeaders();
          HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(param, headers);

          headers.add("tenant-id", "001");
          ArResponse<?> response = unSslRestTemplate
              .exchange(updateEquipmentUrl, HttpMethod.PUT, httpEntity, ArResponse.class)
              .getBody();

          log.info("update ar equipment, e:{}, response:{}", e, response);
        });

  }

  private void doUploadDeletedEquipment(List<EquipmentInfoArDTO> equipments) {
    //***delete equipment
    Set<String> equipmentIds = equipments.stream().map(EquipmentInfoArDTO::getId).map(String::valueOf).collect(Collectors.toSet());
    List<UploadRecord> uploadRecords = uploadRecordService.list(new LambdaQueryWrapper<UploadRecord>()
        .eq(UploadRecord::getType, AR_EQUIPMENT_UPLOAD_TYPE));

    Set<String> uploadRecordIds = uploadRecords.stream().map(UploadRecord::getRecordId).collect(Collectors.toSet());

    // Example: records {"1","2","3"} and listed ids {"1","3"} give deleteIds {"2"}, the equipment
    // the remote side holds but the local list no longer contains.
    Set<String> deleteIds = Sets.difference(uploadRecordIds, equipmentIds);
    // Each delete is a DELETE with the code in the query string and no body. This pass reads
    // upload records but does not change them.
    deleteIds.forEach(id -> {
      String code = String.valueOf(id);
      String deleteEquipmentUrl = String.format("https://%s/ycxz-api/system-api/goolton/equipment/delete?code=%s", arAddress, code);

      HttpHeaders headers = new HttpHeaders();
      headers.add("tenant-id", "001");
      HttpEntity<MultiValueMap<String, String>> httpEntity = new HttpEntity<>(headers);
      ArResponse<?> response = unSslRestTemplate
          .exchange(deleteEquipmentUrl, HttpMethod.DELETE, httpEntity, ArResponse.class)
          .getBody();

      log.info("delete ar equipment, id:{}, response:{}", id, response);
    });

  }

}
